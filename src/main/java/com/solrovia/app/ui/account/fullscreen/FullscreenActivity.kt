/*
 * Shows one account's follower count full screen, with a live line chart, the avatar and name, a
 * switchable background image and an optional banner ad. onCreate reads the navigation arguments,
 * binds them to FollowerGraphViewModel, builds the chart once, and then observes the model's
 * LiveData so that updateUi, setFollowersCount and updateLiveChart redraw as values arrive.
 * Refreshing starts when the account is shown or on resume if autoRefresh is true, and it stops in
 * onPause. Three shared preference keys choose the background: useCustomFullscreenBackground,
 * custom_background_enabled and custom_background_path. The edit button, the bottom sheet and the
 * image picker result all write those keys and then reload the background.
 */
package com.solrovia.app.ui.account.fullscreen

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import com.google.android.gms.ads.AdView
import com.google.android.material.snackbar.Snackbar
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.solrovia.app.R
import com.solrovia.app.common.errors.AccountError
import app.glide.ext.GlideApp
import app.glide.ext.GlideOptions
import com.solrovia.app.common.utils.UserUtils
import com.solrovia.app.data.model.Account
import com.solrovia.app.ui.common.base.BaseActivity

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.github.mikephil.charting.data.LineData
import com.github.rubensousa.bottomsheetbuilder.adapter.BottomSheetItemClickListener

import app.format.formatCount

import kotlinx.android.synthetic.main.activity_fullscreen.*

import net.prireren.core.utils.observe

import app.ui.account.graph.FollowerGraphViewModel
import app.ui.account.graph.FullscreenActivityArgs
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.github.mikephil.charting.animation.Easing
import com.github.rubensousa.bottomsheetbuilder.BottomSheetBuilder
import com.robinhood.ticker.TickerUtils
import pl.aprilapps.easyphotopicker.ChooserType
import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage
import pl.aprilapps.easyphotopicker.MediaFile
import pl.aprilapps.easyphotopicker.MediaSource

/**
 * Full-screen view of an account's follower count with a live chart
 * and a changeable background image.
 */
class FullscreenActivity
  : BaseActivity(), BottomSheetItemClickListener {

  // Filled from the intent extras in onCreate, so it is read only after setContentView.
  private lateinit var args: FullscreenActivityArgs

  // Scoped to this activity through ViewModelProvider, so it outlives configuration changes while
  // the activity stays.
  private lateinit var viewModel: FollowerGraphViewModel

  // Built in onCreate; the same instance must handle the result in onActivityResult that it
  // started from the bottom sheet.
  private lateinit var easyImage: EasyImage

  // Makes sure the ad is set up only on the first global layout pass, because the listener stays
  // registered and runs again on every layout.
  private var adRequested = false

  override fun onCreate(savedInstanceState: Bundle?) {

    onPreCreate()
    super.onCreate(savedInstanceState)

    // Drawing system bar backgrounds and clearing translucent status are both needed for the
    // statusBarColor assignment below to take effect.
    window.addFlags(
      WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    window.clearFlags(
      WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    window.statusBarColor = resources.getColor(R.color.transparent)

    setContentView(R.layout.activity_fullscreen)

    // Throws if the activity is started without extras.
    args = FullscreenActivityArgs.fromBundle(intent.extras!!)

    //***
    // Setup
    //***

    viewModel = ViewModelProvider(this).get(FollowerGraphViewModel::class.java)
    // Lets the user pick from camera or gallery, and copies chosen images into a public gallery
    // folder with the name given below.
    easyImage = EasyImage.Builder(this).apply {
      setChooserType(ChooserType.CAMERA_AND_GALLERY)
      setCopyImagesToPublicGalleryFolder(true)
      setFolderName("solrovia-backgrounds")
    }.build()

    viewModel.bindAccount(args.fullAccount, args.accountFollowers)


    // Defaults to true, so on a fresh install refreshBackground runs; with
    // custom_background_enabled still false it loads a random image.
    PreferenceManager.getDefaultSharedPreferences(this).apply {
      val canUseCustomBg =
        getBoolean("useCustomFullscreenBackground", true)

      // load the background if the fullscreen background is enabled
      if (canUseCustomBg) {
        refreshBackground()
      }
    }

    // Gives the ticker a digit character list so it can animate number changes.
    followersCountTickerView.setCharacterLists(TickerUtils.provideNumberList())
    followersCountTickerView.setTypeface(ResourcesCompat.getFont(this,
      R.font.sofiapro_semibold))

    setupLineChart()

    exitFullscreenImageView.setOnClickListener {
      onLeaveScreen()
    }
    // The sound icon and state are changed only through this listener.
    toggleSoundImageView.setOnClickListener(toggleSoundListener)
    editImageView.setOnClickListener(editClickListener)


    // Consumes the system window insets at the background view.
    backgroundImageView.setOnApplyWindowInsetsListener(
      WindowInsetsConsumer)


    //***
    // Observables
    //***

    observe(viewModel.account, ::updateUi)
    observe(viewModel.errors, ::handleAccountError)
    observe(viewModel.followerCount, ::setFollowersCount)
    observe(viewModel.chartEntries, ::updateLiveChart)

    // Waits for the first layout pass before deciding on the ad, and checks the user permission
    // level just once.
    adViewContainer.viewTreeObserver.addOnGlobalLayoutListener(object :
      ViewTreeObserver.OnGlobalLayoutListener {
      override fun onGlobalLayout() {
        if (!adRequested) {
          adRequested = true
          // An ad is built and loaded unless the user has REMOVED_ADS or PREMIUM; in those cases
          // the empty container is hidden.
          if (UserUtils.getPermission(this@FullscreenActivity) !=
              UserUtils.Permission.REMOVED_ADS
            && UserUtils.getPermission(this@FullscreenActivity) !=
            UserUtils.Permission.PREMIUM
          ) {
            adView = AdView(this@FullscreenActivity)
            adViewContainer.addView(adView)
            loadAd("ca-app-pub-0000000000000000/0000000000")
          } else {
            adViewContainer.visibility = View.GONE
          }
        }
      }
    })

  }


  override fun onPause() {
    super.onPause()
    // Pairs with onResume and updateUi so refreshing runs only while the screen is in the
    // foreground.
    viewModel.stopRefresh()
  }


  override fun onResume() {
    super.onResume()
    analytics?.sendScreenView("Image~FullscreenActivity")
    // A null autoRefresh counts as off.
    if (viewModel.autoRefresh.value != null && viewModel.autoRefresh.value!!) {
      viewModel.startRefresh()
    }
  }


  // These ids match the ids given to addItem in editClickListener: 0 is a random image, 1 the
  // camera, 2 the gallery.
  override fun onBottomSheetItemClick(item: MenuItem) {
    when (item.itemId) {
      // Forces a fresh download so that the same fixed URL gives a new random image.
      0 -> loadRandomBackground(true)
      1 -> easyImage.openCameraForImage(this)
      2 -> easyImage.openGallery(this)
    }
  }


  override fun onActivityResult(
    requestCode: Int,
    resultCode: Int,
    data: Intent?,
  ) {
    super.onActivityResult(requestCode, resultCode, data)
    // EasyImage matches the request code itself; the callback runs only for picks it started.
    easyImage.handleActivityResult(requestCode, resultCode, data, this,
      object : DefaultCallback() {
        override fun onMediaFilesPicked(imageFiles: Array<MediaFile>,
                         source: MediaSource) {
          // Only the first picked file is used; its file URI string is stored so refreshBackground
          // can rebuild it with Uri.parse.
          PreferenceManager.getDefaultSharedPreferences(
            this@FullscreenActivity
          ).edit().putBoolean("custom_background_enabled", true).apply()
          PreferenceManager.getDefaultSharedPreferences(
            this@FullscreenActivity
          ).edit().putBoolean("useCustomFullscreenBackground", true)
            .apply()
          PreferenceManager.getDefaultSharedPreferences(
            this@FullscreenActivity
          )
            .edit().putString("custom_background_path",
              imageFiles[0].file.toURI().toString())
            .apply()

          // Reads the flags just written, so it goes down the custom-image branch.
          refreshBackground()
        }
      })
  }

  // onLeaveScreen runs before the normal back handling finishes the activity.
  override fun onBackPressed() {
    onLeaveScreen()
    super.onBackPressed()
  }


  // Sets up a bare chart with no touch, axes, labels, legend or highlights, and one white smoothed
  // line. Must run before any updateLiveChart call.
  private fun setupLineChart() {
    lineChartView.apply {
      setNoDataText("")
      setDrawBorders(false)

      setTouchEnabled(false)
      isScaleEnabled = false
      setPinchZoom(false)
      setDrawGridBackground(false)
      setHighlightPerTapEnabled(false)
      setHighlightPerDragEnabled(false)
      setDrawBorders(false)
      legend.setEnabled(false)
      description.setEnabled(false)
      animateXY(250, 250,
        Easing.Linear)

      xAxis.setDrawGridLines(false)
      xAxis.setDrawLabels(false)
      xAxis.setDrawAxisLine(false)

      axisLeft.setDrawLabels(false)
      axisLeft.setDrawGridLines(false)
      axisLeft.setDrawAxisLine(false)

      axisRight.setDrawLabels(false)
      axisRight.setDrawGridLines(false)
      axisRight.setDrawAxisLine(false)


      // Starts from viewModel.entries; later updates replace this data set's values rather than
      // adding new sets.
      val dataSet = LineDataSet(viewModel.entries, "")
      dataSet.setColor(Color.WHITE)
      dataSet.setDrawValues(false)
      dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER)
      dataSet.setCubicIntensity(0.2f)
      dataSet.setLineWidth(2f)
      dataSet.setDrawCircles(false)
      dataSet.setDrawHorizontalHighlightIndicator(false)


      val lineData = LineData().apply {
        setHighlightEnabled(false)
        setDrawValues(false)
        addDataSet(dataSet)
      }
      data = lineData
    }.invalidate()
  }


  private fun updateLiveChart(entries: List<Entry>) {
    with(lineChartView) {
      // The cast and index 0 depend on setupLineChart having set a LineData holding this LineDataSet
      // first.
      val lineDataSet = (data as LineData).dataSets[0] as LineDataSet
      // Replaces every value on each emission rather than appending points.
      lineDataSet.setValues(entries)
      (data as LineData).notifyDataChanged()
      // The data recomputes its min and max first, then the chart recomputes its axis ranges from
      // them, and invalidate redraws. Without this order the chart would keep the old scale.
      notifyDataSetChanged()
      invalidate()
    }
  }

  // Called for every followerCount emission; the ticker animates from the shown text to the new
  // formatted text.
  private fun setFollowersCount(followerCount: Long) {
    followersCountTickerView.setText(followerCount.formatCount())
  }

  private fun updateUi(account: Account) {
    // The default avatar covers load errors, the wait before loading ends, and a null model.
    val options = GlideOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)
      .error(R.drawable.default_avatar).placeholder(R.drawable.default_avatar)
      .fallback(R.drawable.default_avatar)

    if (account.avatarMedium != null) {
      with(avatarImageView) {
        GlideApp.with(context)
          .load(account.avatarMedium).apply(options)
          .into(object :
                SimpleTarget<Drawable>() {
            // A custom target does not start animated drawables, so they are started by hand here
            // before onImageLoaded is called.
            override fun onResourceReady(
              resource: Drawable,
              transition: Transition<in Drawable>?,
            ) {
              avatarImageView
                .setImageDrawable(resource)
              if (resource is Animatable) {
                resource.start()
              }
              onImageLoaded()
            }
          })

      }
    }

    // Falls back to uniqueId when the account has no nickname.
    accountNameTextView.text =
      account.nickname ?: account.uniqueId

    // Runs again on every account emission, whether or not autoRefresh is set.
    viewModel.startRefresh()
  }

  private fun handleAccountError(error: AccountError) {
  }

  // Clears custom_background_enabled so later refreshBackground calls keep choosing a random
  // image. forceRefresh true skips both disk and memory cache; false allows a cached resource, so
  // the same image can come back.
  private fun loadRandomBackground(forceRefresh: Boolean = false) {
    PreferenceManager.getDefaultSharedPreferences(this).edit()
      .putBoolean("custom_background_enabled", false).apply()

    PreferenceManager.getDefaultSharedPreferences(this)
      .edit()
      .putBoolean(
        "useCustomFullscreenBackground",
        true
      ).apply()

    GlideApp.with(this)
      .load(
        "https://source.unsplash.com/collection/1054144/1920x1080"
      )
      .diskCacheStrategy(
        if (forceRefresh) DiskCacheStrategy.NONE
        else DiskCacheStrategy.RESOURCE
      ).skipMemoryCache(forceRefresh)
      .into(backgroundImageView)
  }


  // Picks the background source from custom_background_enabled, which defaults to false and so
  // falls back to a random cached image. The custom branch requires custom_background_path, which
  // onActivityResult writes together with that flag.
  private fun refreshBackground() {
    PreferenceManager.getDefaultSharedPreferences(this).apply {
      val useCustomBg = getBoolean("custom_background_enabled", false)

      if (useCustomBg == false) {
        loadRandomBackground(false)
      } else {
        GlideApp.with(this@FullscreenActivity)
          .load(
            Uri.parse(getString("custom_background_path", null)!!)
          ).into(backgroundImageView)
      }
    }
  }

  // Asks for camera and storage permission before showing the background choices; the sheet opens
  // only if every permission is granted.
  private val editClickListener =
    View.OnClickListener {
      Dexter.withContext(this)
        .withPermissions("android.permission.CAMERA",
          "android.permission.WRITE_EXTERNAL_STORAGE"
        ).withListener(object :
          MultiplePermissionsListener {
          override fun onPermissionRationaleShouldBeShown(
            permissions: MutableList<PermissionRequest>,
            token: PermissionToken,
          ) {
            // Goes on with the system dialog without showing any rationale first.
            token.continuePermissionRequest()
          }

          override fun onPermissionsChecked(report: MultiplePermissionsReport) {
            if (report.areAllPermissionsGranted()) {
              val sheetBuilder =
                BottomSheetBuilder(this@FullscreenActivity)
              sheetBuilder.setMode(BottomSheetBuilder.MODE_LIST)
              // Each item below gets its icon tinted with colorSecondary; the !! assumes the
              // drawable resources exist.
              sheetBuilder.setTitle(getString(R.string.title_change_background))

              sheetBuilder.addItem(
                0,
                getString(R.string.menu_item_random_image),
                ContextCompat.getDrawable(
                  this@FullscreenActivity,
                  R.drawable.ic_outline_loop
                )!!.apply {
                  setTint(
                    ResourcesCompat.getColor(
                      resources,
                      R.color.colorSecondary, null
                    )
                  )
                }
              )

              sheetBuilder.addItem(
                1,
                getString(R.string.menu_item_from_camera),
                ContextCompat.getDrawable(
                  this@FullscreenActivity,
                  R.drawable.ic_outline_photo_camera
                )!!.apply {
                  setTint(
                    ResourcesCompat.getColor(
                      resources,
                      R.color.colorSecondary, null
                    )
                  )
                }
              )
              sheetBuilder.addItem(
                2,
                getString(R.string.menu_item_from_gallery),
                ContextCompat.getDrawable(
                  this@FullscreenActivity,
                  R.drawable.ic_outline_photo
                )!!.apply {
                  setTint(
                    ResourcesCompat.getColor(
                      resources,
                      R.color.colorSecondary, null
                    )
                  )
                }
              )


              // Routes item clicks to onBottomSheetItemClick on this activity.
              sheetBuilder.setItemClickListener(this@FullscreenActivity)
              sheetBuilder.createDialog().show()
            } else {
              // If any permission is denied, including the camera permission needed for the
              // gallery path, only a message is shown.
              Snackbar.make(
                window.decorView,
                getString(R.string.msg_camera_storage_permission_required),
                Snackbar.LENGTH_LONG
              ).show()
            }
          }
        }).check()
    }

  private val toggleSoundListener =
    View.OnClickListener {
      // The view model holds the sound state, so the icon is updated straight after the flip to
      // match it.
      viewModel.soundEnabled =
        !viewModel.soundEnabled


      toggleSoundImageView.setImageResource(
        if (viewModel.soundEnabled) {
          R.drawable.ic_volume_up
        } else {
          R.drawable.ic_volume_off
        }
      )
    }


}
