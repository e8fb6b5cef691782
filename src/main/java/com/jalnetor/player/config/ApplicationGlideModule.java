/*
 * Sets the app's Glide memory cache. The cache is sized to hold about two screens' worth of
 * images, in place of Glide's default.
 */
package com.jalnetor.player.config;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The annotation lets Glide's annotation processor find this module, so the options below are
 * applied when Glide starts.
 */
@GlideModule
public class ApplicationGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // The calculator works out the byte size from this device's screen size and memory.
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context)
                .setMemoryCacheScreens(2)
                .build();
        // The least-recently-used image is evicted once the cache reaches that size.
        builder.setMemoryCache(new LruResourceCache(calculator.getMemoryCacheSize()));
    }
}
