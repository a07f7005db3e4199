package com.solrovia.app.common.utils

import f.b.a.n.a

/**
 * Empty subclass; all behaviour comes from the base class.
 */
class GlideUtil : a()
