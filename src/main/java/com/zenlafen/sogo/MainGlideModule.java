/*
 * An empty AppGlideModule that makes Glide's annotation processor generate the app's Glide API.
 */
package com.zenlafen.sogo;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class MainGlideModule extends AppGlideModule {
}
