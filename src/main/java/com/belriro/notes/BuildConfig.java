package com.belriro.notes;

public final class BuildConfig {
}
