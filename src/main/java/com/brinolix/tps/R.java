package com.brinolix.tps;

public final class R {
    private R() {
    }
}
