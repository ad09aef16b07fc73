package com.galvivo.babel;

public final class BuildConfig {
}
