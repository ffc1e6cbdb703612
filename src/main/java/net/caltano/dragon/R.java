package net.caltano.dragon;

public final class R {}
