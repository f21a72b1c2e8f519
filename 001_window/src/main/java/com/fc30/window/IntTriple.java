package com.fc30.window;

/**
 * plain holder for a point with its radius
 */
public final class IntTriple
{
	int x;
	int y;
	int radius;
}
