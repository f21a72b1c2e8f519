package com.fc30.window;

/**
 * plain holder for a code with its row and column
 */
public final class IntTriple
{
	int code;
	int row;
	int column;
}
