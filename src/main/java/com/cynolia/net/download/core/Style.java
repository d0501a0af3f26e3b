/*
 * Named string constants for the download transport styles http, p2p and m3u8.
 */
package com.cynolia.net.download.core;

public class Style {

    public static final String HTTP_STYLE = "http";
    public static final String P2P_STYLE = "p2p";
    public static final String M3U8_STYLE = "m3u8";
}
