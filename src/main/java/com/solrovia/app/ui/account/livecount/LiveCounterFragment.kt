/*
 * Shows one account's live follower count: it works out which account to show from the host
 * activity's intent extras, asks the activity-scoped AccountViewModel to load it, and redraws the
 * avatar, biography, counts and recommended accounts whenever the view model's observed values
 * change. Polling is started in onResume when autoRefresh is true and stopped in onPause, so
 * refreshing follows the visible lifecycle. The options menu shares the account, opens a
 * fullscreen view, or toggles it as a favorite, and that toggle also adds or removes a launcher
 * shortcut. Users with the DEFAULT permission get an interstitial ad, which is shown on account
 * updates once loaded and requested again after each close. Sharing always sends text and, when an
 * image is requested, a PNG built from a bundled image, the cached avatar bitmap and the formatted
 * follower count.
 */
package com.solrovia.app.ui.account.livecount

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import androidx.core.util.Pair
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.TransitionManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.diff.FastAdapterDiffUtil
import com.robinhood.ticker.TickerUtils
import com.solrovia.app.R
import com.solrovia.app.common.errors.AccountError
import com.solrovia.app.common.utils.UserUtils
import com.solrovia.app.common.utils.UserUtils.Permission
import com.solrovia.app.data.model.Account
import com.solrovia.app.ui.account.fullscreen.FullscreenActivity
import app.ui.account.AccountViewModel
import app.ui.livecounter.args.LiveCounterFragmentArgs
import app.ui.common.fragment.BaseFragment
import app.ui.items.AccountItem
import app.glide.ext.BitmapUtil
import app.glide.ext.requestStoragePermission
import app.glide.ext.GlideApp
import app.glide.ext.setTitle
import com.solrovia.app.ui.common.base.BaseActivity
import app.counter.core.common.utils.image.BitmapFormat
import app.format.formatCount
import lib.util.kit.format.ellipsize
import core.log.Logger
import kotlinx.android.synthetic.main.fragment_live_counter.*
import net.prireren.core.utils.observe

/**
 * onCreate replaces the view model with the instance scoped to the host activity, so its values
 * outlive this fragment's view.
 */
class LiveCounterFragment : BaseFragment<AccountViewModel>(AccountViewModel::class.java) {

    /**
     * Kept so updateUi can unregister the previous listener before adding a new one, leaving at
     * most one listener registered with the NavController.
     */
    private var destinationListener: NavController.OnDestinationChangedListener? = null
    /**
     * Saved in onCreateOptionsMenu so updateUi can change the save icon later; it stays null until
     * the menu exists, so updateUi's menu?.findItem calls do nothing before then.
     */
    private var menu: Menu? = null
    /**
     * Assigned only in onCreate when the permission is DEFAULT; updateUi returns before touching
     * it for any other permission.
     */
    private lateinit var interstitialAd: InterstitialAd

    override fun onResume() {
        super.onResume()
        analytics?.sendScreenView("Image~LiveCounterFragment")

        // Binds each view model stream to its handler: account drives updateUi, followerCount
        // drives the ticker, items fill the recommended list, and autoRefresh starts or stops
        // polling.
        observe(viewModel.descriptionExpanded, ::setDescriptionExpanded)
        observe(viewModel.autoRefresh, ::onAutoRefreshChanged)
        observe(viewModel.items, ::addRecommendedAccountsToList)
        observe(viewModel.account, ::updateUi)
        observe(viewModel.errors, ::handleAccountError)
        observe(viewModel.followerCount, ::setFollowersCount)

        //If auto refresh is enabled, then start fetching data
        if (viewModel.autoRefresh.value == true) {
            // Restarts the polling that onPause stopped; the == true check treats a null flag as
            // off.
            viewModel.startRefresh()
        }
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the start in onResume, so no refresh runs while the fragment is not in the
        // foreground.
        viewModel.stopRefresh()
    }

    override fun initViews() {
        // Required so onCreateOptionsMenu is called and the share, save and fullscreen actions
        // appear.
        setHasOptionsMenu(true)

        // Gives the ticker the list of digit characters it animates through when the count text
        // changes.
        followersCountTickerView.setCharacterLists(TickerUtils.provideNumberList())
        followersCountTickerView.typeface =
            ResourcesCompat.getFont(requireContext(), R.font.sofiapro_semibold)

        descriptionCardView.setOnClickListener {
            // The descriptionExpanded flag drives setDescriptionExpanded, so tapping the card
            // expands or collapses the biography. The !! requires the flag to always hold a value.
            viewModel.descriptionExpanded.value = !viewModel.descriptionExpanded.value!!
        }

        // Backs the horizontal recommended-accounts list; addRecommendedAccountsToList later diffs
        // new items into it or clears it.
        itemAdapter = ItemAdapter()
        val fastAdapter = FastAdapter.with(itemAdapter)

        // A tap selects the recommended account in the view model and logs its uniqueId; returning
        // true marks the click as handled.
        fastAdapter.onClickListener = { _: View?, _: IAdapter<AccountItem>, item: AccountItem, _: Int ->
            viewModel.selectAccount(item)
            analytics?.sendEvent(
                "LiveCounterFragment",
                "OpenedRecommendedAccount:",
                item.account.uniqueId
            )
            true
        }

        layoutManager = LinearLayoutManager(
            requireContext(),
            LinearLayoutManager.HORIZONTAL,
            false
        )
        recommendedAccountsRecyclerView.adapter = fastAdapter
        recommendedAccountsRecyclerView.layoutManager = layoutManager

        // Spacing between recommended items comes from a divider drawable; if that drawable
        // resolves to null, for example with no context, no decoration is added and the items sit
        // flush.
        val decoration =
            DividerItemDecoration(context, LinearLayoutManager.HORIZONTAL)
        val spacerDrawable = context?.getDrawable(R.drawable.item_spacer_hori)
        if (spacerDrawable != null) {
            decoration.setDrawable(spacerDrawable)
            recommendedAccountsRecyclerView.addItemDecoration(decoration)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Uses the activity as the ViewModelStoreOwner so the fragment and its activity share one
        // AccountViewModel; throws when the fragment has no activity.
        viewModel =
            activity?.let { ViewModelProvider(it).get(viewModelClass) } ?: throw Exception("Invalid Activity")

        // Arguments come from the host activity's intent extras, not the fragment's own arguments;
        // the !! requires that intent to carry extras.
        val args = LiveCounterFragmentArgs.fromBundle(requireActivity().intent?.extras!!)
        this.args = args
        // The uniqueId is filled only when the view model holds none yet, so a retained view model
        // keeps its current account. Fallback order: args.uniqueId, then the account parcelable,
        // then the snippet parcelable.
        if (viewModel.uniqueId.isNullOrBlank()) {
            viewModel.uniqueId = this.args.uniqueId ?: this.args.accountParcelable?.uniqueId ?: this.args.accountSnippetParcelable?.uniqueId
        }

        // Loads only when no account is held yet; the !! requires one of the three argument
        // sources to have supplied a uniqueId.
        if (viewModel.account.value == null) {
            viewModel.loadAccount(viewModel.uniqueId!!)
        }

        // Ads are set up only for the DEFAULT permission level; any other level leaves
        // interstitialAd unassigned.
        if (UserUtils.getPermission(requireContext()) == Permission.DEFAULT) {
            interstitialAd = InterstitialAd(requireContext())
            interstitialAd.adUnitId = "ca-app-pub-0000000000000000/0000000000"
            // Requests the first ad early so it can be loaded by the time updateUi checks
            // isLoaded.
            interstitialAd.loadAd(AdRequest.Builder().build())
            interstitialAd.adListener = object : AdListener() {
                override fun onAdClosed() {
                    super.onAdClosed()

                    // Requests a fresh ad after each close, so a later account update can show
                    // another one.
                    interstitialAd.loadAd(AdRequest.Builder().build())
                }


                override fun onAdLeftApplication() {
                    super.onAdLeftApplication()
                    // Only this and onAdClosed are overridden; leaving the app from the ad is
                    // recorded as an analytics event.
                    analytics?.sendEvent("LiveCounterFragment", "InterstitalAd:", "User left app during ad")
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_live_counter, container, false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        this.menu = menu
        inflater.inflate(R.menu.menu_account_actions, menu)
        super.onCreateOptionsMenu(menu, inflater)

        // The save icon starts filled and tinted when the repository already holds this uniqueId;
        // otherwise the icon from the menu resource stays.
        if (accountRepository.getAccountByUniqueId(viewModel.uniqueId!!) != null) {
            val item = menu.findItem(R.id.action_save_account).setIcon(R.drawable.ic_bookmark)
            // Menu item icon tint lists need API 26 (O); older devices keep the untinted filled
            // icon.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                item.iconTintList =
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.colorSecondary
                        )
                    )
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        //Don't do anything if the data is not being refreshed
        if (!viewModel.autoRefresh.value!!) {
            // Returning false here also skips the super call, so none of the menu actions run
            // while autoRefresh is false; the !! requires the flag to hold a value.
            return false
        }

        when (item.itemId) {
            R.id.action_share -> {
                shareAccount()
            }
            R.id.action_save_account -> {
                // The repository lookup decides the toggle: a saved account asks for confirmation
                // before removal, and an unsaved one is added directly.
                if (accountRepository.getAccountByUniqueId(viewModel.uniqueId!!) != null) {
                    showRemoveFavoriteDialog(item)
                } else {
                    addFavorite(item)
                }
            }
            R.id.action_fullscreen -> {
                handleFullscreenOpen()
            }
            else -> return super.onOptionsItemSelected(item)
        }

        // Each of the three handled actions reports the selection as consumed.
        return true
    }

    private fun handleFullscreenOpen() {
        //Make sure the account is loaded and ready
        if (viewModel.account.value != null) {
            // Sends the loaded account along with the current followerCount stream value, which
            // may be null if no count has been emitted yet.
            val intent = Intent(context, FullscreenActivity::class.java)
            intent.putExtra("full_account", viewModel.account.value)
            intent.putExtra(
                "account_followers",
                viewModel.followerCount.value
            )

            val activity = activity as FragmentActivity
            // Each pair maps a view to a transition name for the shared-element animation; the
            // names must match those the fullscreen activity assigns to its views.
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                activity,
                Pair(avatarImageView, "avatarImageView"),
                Pair(followersTextView, "followersTextView"),
                Pair(followersCountTickerView, "followersCountTickerView")
            )
            activity.startActivity(intent, options.toBundle())
        } else {
            // When no account is loaded nothing opens, and only a log entry is written.
            crashlytics.log("User opened fullscreen, but account wasn't available: ${args.uniqueId}")
        }
    }

    private fun shareAccount() {
        // Sharing needs a loaded account, a context and an activity; if any is missing, the menu
        // action does nothing.
        viewModel.account.value?.let {
            if (context != null) {
                analytics?.sendEvent("LiveCounterFragment", "ShareAccountImage", "false")
                analytics?.sendEvent("LiveCounterFragment", "SharedUsername", it.uniqueId)
                val activity = activity
                if (activity != null) {
                    // The callback's Boolean is passed on as includeImage to sendShareIntent.
                    activity.requestStoragePermission { shareImage ->
                        if (viewModel.avatarBitmap == null || viewModel.followerCount.value == null) {
                            return@requestStoragePermission
                        }

                        //Setup data
                        val accountUserName = it.uniqueId
                        // Uses the same nickname-or-uniqueId fallback as the rest of this screen.
                        val accountName = it.nickname ?: it.uniqueId
                        val accountAvatar = viewModel.avatarBitmap!!
                        val followers = viewModel.followerCount.value!!.formatCount()

                        sendShareIntent(
                            accountUserName,
                            accountName,
                            accountAvatar,
                            followers,
                            shareImage
                        )
                    }
                }
            }
        }
    }

    private fun setDescriptionExpanded(expanded: Boolean) {
        // Animates the line-count change inside container; collapsed shows a single line, and
        // ellipsize(...) derives the truncation from the same flag.
        TransitionManager.beginDelayedTransition(container)
        biographyTextView.setSingleLine(!expanded)
        biographyTextView.ellipsize = ellipsize(!expanded, TextUtils.TruncateAt.END)
    }

    private fun updateUi(account: Account) {
        // The title uses the nickname and falls back to the uniqueId.
        setTitle<BaseActivity>(account.nickname ?: account.uniqueId)

        //Try to load the avatar
        val requestOptions = RequestOptions()
            .placeholder(R.drawable.default_avatar)
            .error(R.drawable.default_avatar)

        // Glide runs only when a medium avatar URL exists; without one the image view and
        // viewModel.avatarBitmap keep whatever they held before.
        account.avatarMedium?.let {
            GlideApp.with(requireContext())
                .asBitmap()
                .load(it)
                .apply(requestOptions)
                .listener(avatarLoadListener)
                .into(avatarImageView)
        }

        //Update description
        if (account.signature.isNullOrBlank()) {
            // A null or blank signature hides the whole card, so it cannot be tapped to expand.
            descriptionCardView.visibility = GONE
        } else {
            biographyTextView.text = account.signature
            descriptionCardView.visibility = VISIBLE
        }

        //Update "saved" status for the given account and update the icon
        if (accountRepository.getAccountByUniqueId(viewModel.uniqueId!!) != null) {
            menu?.findItem(R.id.action_save_account)?.setIcon(R.drawable.ic_bookmark)?.let { item ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    item.iconTintList =
                        ColorStateList.valueOf(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.colorSecondary
                            )
                        )

                }
            }
        } else {
            menu?.findItem(R.id.action_save_account)?.setIcon(R.drawable.ic_bookmark_outlined)
        }

        //Update activity label/title with the account name.
        destinationListener?.let {
            // The old listener is removed first so that only the one capturing the latest account
            // stays registered.
            NavHostFragment.findNavController(this)
                .removeOnDestinationChangedListener(it)
        }
        // Relabels every destination reached afterwards with the name captured from this account.
        destinationListener = NavController.OnDestinationChangedListener { _, destination, _ ->
            destination.label = account.nickname ?: account.uniqueId
        }
        NavHostFragment.findNavController(this)
            .addOnDestinationChangedListener(destinationListener!!)

        // Seeds the ticker from the account itself; later followerCount emissions overwrite it
        // through the same method.
        setFollowersCount(account.followerCount)

        //Update counts for videos, hearts and followings
        videosCount.text = account.videoCount.formatCount()
        heartsCount.text = account.heartCount.formatCount()
        followingCount.text = account.followingCount.formatCount()

        // The interstitial is only touched for DEFAULT users, matching its setup in onCreate; any
        // account update shows an ad if one has finished loading.
        if (UserUtils.getPermission(requireContext()) != Permission.DEFAULT) {
            return
        }
        if (interstitialAd.isLoaded) {
            interstitialAd.show()
        }
    }

    private fun addRecommendedAccountsToList(accounts: List<AccountItem>) {
        // The fade transition targets the heading and the list, so their visibility changes
        // animate.
        val transition = fadeTransition
        transition.addTarget(recommendedHeadingTextView)
        transition.addTarget(recommendedAccountsRecyclerView)
        TransitionManager.beginDelayedTransition(container, transition)
        // An empty list clears the old items and hides both views rather than showing an empty
        // section.
        if (accounts.isEmpty()) {
            itemAdapter.clear()
            recommendedHeadingTextView.visibility = GONE
            recommendedAccountsRecyclerView.visibility = GONE
            return
        }

        // Diffs against the current items, so unchanged accounts keep their rows and only the
        // differences are applied.
        FastAdapterDiffUtil.set(itemAdapter, accounts)
        val account = viewModel.account.value
        // The heading names the account the recommendations belong to, using the
        // nickname-or-uniqueId fallback.
        recommendedHeadingTextView.text = getString(
            R.string.recommended_by, account?.nickname ?: account?.uniqueId
        )
        recommendedHeadingTextView.visibility = VISIBLE
        recommendedAccountsRecyclerView.visibility = VISIBLE
    }

    private fun onAutoRefreshChanged(autoRefresh: Boolean) {
        // Turning auto refresh off stops polling and hides the recommended section; turning it on
        // only restarts polling, and addRecommendedAccountsToList shows the section again when it
        // next receives a non-empty list.
        if (!autoRefresh) {
            viewModel.stopRefresh()
            recommendedHeadingTextView.visibility = GONE
            recommendedAccountsRecyclerView.visibility = GONE
        } else {
            viewModel.startRefresh()
        }

    }


    /**
     * Stateless listener for the cancel button that only dismisses the dialog.
     */
    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    /**
     * Asks for confirmation before removing the favorite; the message names the account with the
     * nickname-or-uniqueId fallback.
     */
    private fun showRemoveFavoriteDialog(menuItem: MenuItem) {
        val builder = MaterialAlertDialogBuilder(requireContext())
        builder.setTitle(getString(R.string.dialog_remove_favorite_title))
        builder.setMessage(
            getString(
                R.string.dialog_remove_favorite_desc,
                viewModel.account.value?.nickname ?: viewModel.account.value?.uniqueId
            )
        )
        builder.setPositiveButton(
            getString(R.string.remove)
        ) { dialog, _ ->
            // Remove this account
            accountRepository.removeAccount(viewModel.uniqueId!!)
            // Deletes the dynamic shortcut keyed by account.id, the same id addFavorite registers
            // it under; dynamic shortcuts need API 25 (N_MR1).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                val shortcutManager =
                    ContextCompat.getSystemService(builder.context, ShortcutManager::class.java)
                if (shortcutManager != null) {
                    shortcutManager.removeDynamicShortcuts(
                        arrayListOf(viewModel.account.value!!.id)
                    )
                }
            }
            //And show a snackbar
            Snackbar.make(
                container,
                getString(
                    R.string.msg_favorite_removed,
                    viewModel.account.value?.nickname ?: viewModel.account.value?.uniqueId
                ),
                3000
            )
                .show()

            //Update icon to non-saved
            menuItem.setIcon(
                ContextCompat.getDrawable(
                    builder.context,
                    R.drawable.ic_bookmark_outlined
                )
            )

            // Sent after the UI updates; the !! requires the account to still be loaded when the
            // button is pressed.
            analytics?.sendEvent(
                "LiveCounterFragment",
                "RemovedFavoriteUsername",
                viewModel.account.value!!.uniqueId
            )
            dialog.dismiss()
        }
        // Cancel only closes the dialog and leaves the account saved.
        builder.setNegativeButton(getString(R.string.btn_cancel), DismissClickListener)
        builder.show()
    }

    /**
     * Any exception thrown in the body, including from the repository, is caught and turned into a
     * snackbar whose Retry action calls this method again with the same menu item.
     */
    private fun addFavorite(menuItem: MenuItem) {
        try {
            //Only 5 favorites are allowed.
            //Check if limit is reached and if so, then don't let the user add more.
            val currentAccounts = accountRepository.getAccounts()
            // A null account list counts as zero; with 4 saved the add proceeds, and with 5 the
            // limit snackbar is shown instead.
            if ((currentAccounts?.size ?: 0) < 5) {
                // In this branch, nothing after this call writes to accountRepository; the
                // remaining steps update the icon, the shortcut, analytics and the snackbar.
                viewModel.updateAccount()

                //Make sure backward compatibility is given
                val icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_bookmark)
                // The tint is applied to the drawable itself; below API 26 the icon is set
                // untinted.
                if (icon != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    icon.setTintList(
                        ColorStateList.valueOf(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.colorSecondary
                            )
                        )
                    )
                }
                menuItem.icon = icon

                //Add shortcut if possible
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                    // Reads the repository again after updateAccount, and a shortcut is added only
                    // while that fresh count is below 5.
                    if (accountRepository.getAccounts() != null && accountRepository.getAccounts()!!.size < 5) {
                        // The shortcut id is account.id, which showRemoveFavoriteDialog uses to
                        // delete it; its intent opens the deep link built from the uniqueId.
                        val shortcut = ShortcutInfo.Builder(context, viewModel.account.value!!.id)
                            .setShortLabel(viewModel.account.value!!.nickname ?: viewModel.account.value!!.uniqueId)
                            .setLongLabel(
                                getString(
                                    R.string.shortcut_longlabel,
                                    viewModel.account.value?.nickname
                                        ?: viewModel.account.value?.uniqueId
                                )
                            )
                            .setIntent(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("solrovia://searchResult/" + viewModel.account.value!!.uniqueId)
                                )
                            )
                        // The icon is optional; with no cached avatar bitmap, no icon is set here.
                        val avatar = viewModel.avatarBitmap
                        if (avatar != null) {
                            shortcut.setIcon(Icon.createWithBitmap(avatar))
                        }

                        val shortcutManager =
                            ContextCompat.getSystemService(requireContext(), ShortcutManager::class.java)
                        if (shortcutManager != null) {
                            shortcutManager.addDynamicShortcuts(
                                arrayListOf(shortcut.build())
                            )
                        }
                    }
                }

                //Track the event.
                analytics?.sendEvent(
                    "LiveCounterFragment",
                    "AddedFavoriteUserName",
                    "${viewModel.account.value?.nickname ?: viewModel.account.value?.uniqueId}"
                )

                //Show little snackbar to inform the user. :)
                Snackbar.make(
                    container,
                    getString(
                        R.string.msg_added_to_favorites,
                        viewModel.account.value?.nickname ?: viewModel.account.value?.uniqueId
                    ),
                    3000
                )
                    .show()
            } else {
                Snackbar.make(
                    container,
                    getString(R.string.err_favorites_limit_reached),
                    3000
                )
                    .show()
            }
        } catch (exception: Exception) {
            // A failed save leaves the screen usable and offers a retry instead of rethrowing.
            exception.printStackTrace()
            val snackbar = Snackbar.make(
                container,
                getString(R.string.err_saving_account_failed),
                3000
            )
            snackbar.setAction(getString(R.string.retry)) { addFavorite(menuItem) }
            snackbar.show()
        }
    }

    private fun handleAccountError(error: AccountError) {
        // Account errors are currently not shown to the user.
    }

    /**
     * Glide callback attached in updateUi. Both methods return false, so Glide still puts the
     * bitmap or the error drawable into the image view itself.
     */
    private val avatarLoadListener = object : RequestListener<Bitmap> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Bitmap>?, isFirstResource: Boolean
        ): Boolean {
            if (e != null) {
                // Only non-null exceptions are recorded.
                crashlytics.recordException(e)
            }
            return false
        }

        override fun onResourceReady(
            resource: Bitmap?,
            model: Any?,
            target: Target<Bitmap>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            // Caches the BitmapFormat.format result for sharing and shortcut icons; a null
            // resource clears the cached avatar.
            viewModel.avatarBitmap = resource?.let { BitmapFormat.format(it) }

            return false
        }

    }

    private fun setFollowersCount(count: Long) {
        // Called both for followerCount emissions and with the account's own count from updateUi;
        // the formatted string is what the ticker animates to.
        followersCountTickerView.text = count.formatCount()
    }

    private fun sendShareIntent(
        accountUserName: String?,
        accountName: String,
        accountAvatar: Bitmap,
        followers: String,
        includeImage: Boolean
    ) {
        var shareBitmap: Bitmap?
        val shareIntent = Intent()
        shareIntent.type = "text/plain"

        if (includeImage) {

            //Load share image and do some edits.
            shareBitmap = BitmapFactory.decodeResource(resources, R.drawable.share_image)

            //Write updated count and other relevant data on image.
            if (shareBitmap != null) {
                // Each overlay returns a bitmap that is reassigned to shareBitmap. The avatar is
                // drawn first, then the count, then the name, so later drawing lands on top.
                shareBitmap = BitmapUtil.overlayAvatar(requireContext(), shareBitmap, accountAvatar, 0, -130)
                shareBitmap = BitmapUtil.drawTextOverlay(
                    requireContext(),
                    shareBitmap,
                    followers,
                    38,
                    Typeface.DEFAULT_BOLD,
                    0,
                    yOffset = 10
                )
                shareBitmap = BitmapUtil.drawTextOverlay(
                    requireContext(),
                    shareBitmap,
                    accountName,
                    10,
                    Typeface.DEFAULT,
                    0,
                    yOffset = -18
                )

                //Share image if possible. Make sure the target directory exists.
                val picturesDir = requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
                // Uses the app-specific external pictures directory; the !! requires external
                // storage to be available, and the file is written only if the directory exists or
                // can be created.
                if (picturesDir.exists() || picturesDir.mkdirs()) {
                    // A timestamped name gives each share its own PNG, so earlier files are not
                    // overwritten.
                    val file =
                        BitmapUtil.saveBitmap(
                            picturesDir,
                            "solrovia-${System.currentTimeMillis()}.png",
                            shareBitmap,
                            Bitmap.CompressFormat.PNG,
                            100
                        )

                    //Attach file and make sure the Intent type is image only
                    if (file != null) {
                        // The file is exposed through the FileProvider authority, so the receiving
                        // app gets a content URI rather than a file path; the authority must match
                        // the provider declared for the app.
                        val uri =
                            FileProvider.getUriForFile(
                                requireContext(),
                                "com.solrovia.app.provider",
                                file
                            )

                        shareIntent.type = "image/*"
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                    }
                } else {
                    Logger.log(className, "Couldn't create target directory. Most likely not granted permissions :(")
                }
            }
        }

        // The text is always attached, whether or not an image is.
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(
            Intent.EXTRA_TEXT,
            getString(R.string.msg_share_tweet, accountName, followers, accountUserName)
        )

        // Wraps the intent in a chooser; nothing is started if the fragment has lost its context.
        context?.let { context ->
            context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.title_share_intent)))
        }
    }

    /**
     * Created and used only in initViews.
     */
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Created in initViews; addRecommendedAccountsToList writes into it, so that handler must run
     * after initViews.
     */
    private lateinit var itemAdapter: ItemAdapter<AccountItem>
    /**
     * Assigned in onCreate; handleFullscreenOpen reads args.uniqueId for its log entry.
     */
    private lateinit var args: LiveCounterFragmentArgs
}
