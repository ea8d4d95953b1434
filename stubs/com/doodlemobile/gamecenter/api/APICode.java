// Stand-in for the game center SDK's answer codes.
package com.doodlemobile.gamecenter.api;

public final class APICode {
	public static final int SUCCESS = 0;
	public static final int ERROR = 1;
	public static final int NETWORK_UNREACHABLE = 2;
}
