// Stand-in for com.ferfalk.simplesearchview.SimpleSearchView (SimpleSearchView): a search bar laid
// over the toolbar. Hidden until showSearch (or a tap on its menu item); it holds a back button, a text
// field, and a clear / voice button. Typing reaches OnQueryTextListener.onQueryTextChange, the
// keyboard's search key onQueryTextSubmit, the clear button onQueryTextCleared; showing and closing
// reach SearchViewListener. Voice search starts the system recogniser; its answer comes back through
// onActivityResult and is submitted as the query. The bar is built in code.
package com.ferfalk.simplesearchview

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Color
import android.speech.RecognizerIntent
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout

/**
 * The attrs only reach FrameLayout: none of the library's styleable XML attributes (hint, colours,
 * icons, voice search switch) is read, so the bar looks the same however it is declared. There is
 * also no onBackPressed as in the library, so the caller must close the bar itself on back.
 */
class SimpleSearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface OnQueryTextListener {
        fun onQueryTextSubmit(query: String): Boolean
        fun onQueryTextChange(newText: String): Boolean
        fun onQueryTextCleared(): Boolean
    }

    interface SearchViewListener {
        fun onSearchViewShown()
        fun onSearchViewClosed()
        fun onSearchViewShownAnimation()
        fun onSearchViewClosedAnimation()
    }

    var isSearchOpen = false
        private set

    private var queryTextListener: OnQueryTextListener? = null
    private var searchViewListener: SearchViewListener? = null
    /** True while the view itself changes the text, which is no typing to report. */
    private var settingText = false

    private val backButton = ImageButton(context)
    private val searchEditText = EditText(context)
    private val clearButton = ImageButton(context)
    private val voiceButton = ImageButton(context)

    init {
        if (background == null) setBackgroundColor(Color.WHITE)
        visibility = View.GONE

        val transparent = Color.TRANSPARENT
        backButton.setImageResource(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
        backButton.setBackgroundColor(transparent)
        backButton.setOnClickListener { closeSearch() }
        clearButton.setImageResource(androidx.appcompat.R.drawable.abc_ic_clear_material)
        clearButton.setBackgroundColor(transparent)
        clearButton.setOnClickListener { clearSearch() }
        voiceButton.setImageResource(androidx.appcompat.R.drawable.abc_ic_voice_search_api_material)
        voiceButton.setBackgroundColor(transparent)
        voiceButton.setOnClickListener { startVoiceSearch() }

        searchEditText.setHint(android.R.string.search_go)
        searchEditText.setSingleLine()
        searchEditText.background = null
        searchEditText.imeOptions = EditorInfo.IME_ACTION_SEARCH
        searchEditText.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                event?.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                submitQuery()
                true
            } else {
                false
            }
        }
        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                updateButtons()
                if (!settingText) queryTextListener?.onQueryTextChange(s.toString())
            }
        })

        val bar = LinearLayout(context)
        bar.gravity = Gravity.CENTER_VERTICAL
        bar.addView(backButton, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
        bar.addView(searchEditText, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        bar.addView(clearButton, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
        bar.addView(voiceButton, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
        addView(bar, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        updateButtons()
    }

    fun setOnQueryTextListener(listener: OnQueryTextListener?) {
        queryTextListener = listener
    }

    fun setOnSearchViewListener(listener: SearchViewListener?) {
        searchViewListener = listener
    }

    /** A tap on the item opens the search bar. */
    fun setMenuItem(menuItem: MenuItem) {
        menuItem.setOnMenuItemClickListener {
            showSearch()
            true
        }
    }

    /**
     * Always animates, as does closeSearch; the library's showSearch and closeSearch take an
     * animate argument that can skip the fade.
     */
    fun showSearch() {
        if (isSearchOpen) return
        isSearchOpen = true
        visibility = View.VISIBLE
        alpha = 0f
        animate().alpha(1f).setDuration(ANIMATION_DURATION)
            .withEndAction { searchViewListener?.onSearchViewShownAnimation() }
        searchEditText.requestFocus()
        inputMethodManager().showSoftInput(searchEditText, 0)
        searchViewListener?.onSearchViewShown()
    }

    /** Puts the query in the field as if typed; with submit it is also submitted. */
    fun setQuery(query: CharSequence?, submit: Boolean) {
        searchEditText.setText(query)
        searchEditText.setSelection(searchEditText.length())
        if (submit && !query.isNullOrEmpty()) submitQuery()
    }

    /** Clears the text and hides the bar; does nothing while it is closed. */
    fun closeSearch() {
        if (!isSearchOpen) return
        isSearchOpen = false
        setText("")
        searchEditText.clearFocus()
        inputMethodManager().hideSoftInputFromWindow(searchEditText.windowToken, 0)
        animate().alpha(0f).setDuration(ANIMATION_DURATION).withEndAction {
            visibility = View.GONE
            searchViewListener?.onSearchViewClosedAnimation()
        }
        searchViewListener?.onSearchViewClosed()
    }

    /**
     * Takes the voice recogniser's answer: its first match is submitted. False for other results.
     * (The platform's View has a hidden void method of this name, which this one does not override.)
     */
    @Suppress("VIRTUAL_MEMBER_HIDDEN")
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode != REQUEST_VOICE_SEARCH) return false
        if (resultCode == Activity.RESULT_OK) {
            val match = data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.firstOrNull()
            if (!match.isNullOrBlank()) {
                searchEditText.setText(match)
                searchEditText.setSelection(match.length)
                submitQuery()
            }
        }
        return true
    }

    /** A submit the listener does not take closes the bar. */
    private fun submitQuery() {
        val query = searchEditText.text.toString()
        if (queryTextListener?.onQueryTextSubmit(query) != true) closeSearch()
    }

    private fun clearSearch() {
        setText("")
        queryTextListener?.onQueryTextCleared()
    }

    private fun setText(text: String) {
        settingText = true
        searchEditText.setText(text)
        settingText = false
    }

    private fun startVoiceSearch() {
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            .putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1)
        activity()?.startActivityForResult(intent, REQUEST_VOICE_SEARCH)
    }

    private fun updateButtons() {
        val empty = searchEditText.text.isEmpty()
        clearButton.visibility = if (empty) View.GONE else View.VISIBLE
        voiceButton.visibility = if (empty && voiceAvailable()) View.VISIBLE else View.GONE
    }

    private fun voiceAvailable(): Boolean = activity() != null && context.packageManager
        .queryIntentActivities(Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0).isNotEmpty()

    private fun activity(): Activity? {
        var current: Context? = context
        while (current is ContextWrapper) {
            if (current is Activity) return current
            current = current.baseContext
        }
        return null
    }

    private fun inputMethodManager() =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    companion object {
        const val REQUEST_VOICE_SEARCH = 735
        private const val ANIMATION_DURATION = 250L
    }
}
