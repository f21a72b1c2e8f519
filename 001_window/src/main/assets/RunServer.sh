# Starts the root daemon that connects to the app and injects the touches it is sent.
window_daemon
