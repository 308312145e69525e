package com.ox.videocache;

public final class R {

  private R() {}
}
