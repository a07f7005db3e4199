/*
 * An empty AppGlideModule subclass, which Glide's annotation processor uses to generate its app
 * API.
 */
package com.solrovia.app.common.utils

import com.bumptech.glide.module.AppGlideModule

class SolroviaGlideModule : AppGlideModule()
