// Stand-in for com.github.javiersantos.piracychecker.enums.Display (PiracyChecker): how a refused
// licence is shown, as a dialog over the app or as a screen in its place.
package com.github.javiersantos.piracychecker.enums

enum class Display {
    DIALOG,
    ACTIVITY
}
