# Runs the device's input event reader; each line it prints is one input event for the app.
getevent
