package com.fc30.window;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * AlertDialog.Builder whose setters used in a chain keep returning this type.
 */
final class DialogBuilder extends AlertDialog.Builder
{
	DialogBuilder(Context context)
	{
		super(context);
	}

	@Override
	public DialogBuilder setTitle(CharSequence title)
	{
		super.setTitle(title);
		return this;
	}

	@Override
	public DialogBuilder setMessage(CharSequence message)
	{
		super.setMessage(message);
		return this;
	}

	@Override
	public DialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener)
	{
		super.setPositiveButton(text, listener);
		return this;
	}

	// the platform's default dialog style is kept as it is
	DialogBuilder useDefaultStyle()
	{
		return this;
	}
}
