/*
 * Hosts the main tabbed screen, with its bottom navigation, toolbar, side drawer and progress
 * indicator, and turns deep links and push-notification intents into page moves. Incoming intents
 * go through onNewIntent, which onResume also calls with the current intent. It checks the
 * "KeyNotificationTimestamp" extra with the presenter, then opens the intent's data URI or
 * notification URL scheme through UriPageMoveManager. MainPresenter holds the tab selection,
 * unread-count requests and saved state. RxEventBus subscriptions made in onCreate refresh unread
 * counts or rewrite the intent, and onDestroy clears them. In onCreate, initPresenter must run
 * before anything that uses presenter, and initToolbar assigns the mainToolbarContainer that the
 * menu callbacks and the cart observer use.
 */
package jp.tallevel.app.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.databinding.DataBindingUtil
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import jp.tallevel.app.MyApplication
import jp.tallevel.app.R
import jp.tallevel.app.cassette.CassetteModule1
import jp.tallevel.app.databinding.ActivityMainBinding
import jp.tallevel.app.datamodel.Cart
import jp.tallevel.app.develop.bottoms.BottomTabsUtils
import jp.tallevel.app.event.InformationReadEvent
import jp.tallevel.app.event.StartNotificationEvent
import jp.tallevel.app.event.TransitFromPopupDialogEvent
import jp.tallevel.app.service.MGReNotificationService
import jp.tallevel.app.service.cart.CartManager
import jp.tallevel.core.MGReBaseApplication
import jp.tallevel.core.TabFragmentClickListener
import jp.tallevel.core.TabModule
import jp.tallevel.core.debug.DevelopDebugBuildConfig
import jp.tallevel.core.manager.UriPageMoveManager
import jp.tallevel.core.toolkit.log.MGReLogger
import jp.tallevel.core.toolkit.rx.RxEventBus
import jp.tallevel.core.toolkit.rx.event.ApplicationLifecycleEvent
import jp.tallevel.core.toolkit.rx.event.RequestRefreshUnreadCountEvent
import jp.tallevel.core.toolkit.sp.SharedPreferencesManager
import jp.tallevel.core.toolkit.str.ResourceUtils
import jp.tallevel.core.toolkit.widget.AlertDialogFragment
import jp.tallevel.core.ui.kotlin.CommonViewFeatureInterface
import jp.tallevel.core.ui.kotlin.MGReTabBaseActivity
import jp.tallevel.core.ui.kotlin.StatusChangeListener
import jp.tallevel.core.ui.navigation.NavigationDeepLinkListener
import jp.tallevel.core.ui.toolbar.MainToolbarContainer
import jp.tallevel.core.ui.toolbar.MainToolbarContainerListener
import jp.tallevel.core.ui.util.UriPageMoveListener
import jp.tallevel.membership.MembershipModule
import jp.tallevel.sidemenu.domain.entity.SideMenuHeadline
import jp.tallevel.sidemenu.domain.model.SideMenuInterface
import jp.tallevel.sidemenu.ui.SideMenuClickListenerInterface
import jp.tallevel.webview.MGReWebViewViewInterface
import jp.tallevel.webview.ec.FutureShopRegistrationCompletedEvent
import jp.tallevel.webview.ui.base.WebViewContainerInterface

/**
 * Also serves as the listener for URI moves, deep links, status changes, toolbar requests and
 * side-menu clicks, so the presenter, toolbar container and side menu all call back into this one
 * instance.
 */
class MainActivity :
    MGReTabBaseActivity(),
    MainContract.View,
    UriPageMoveListener,
    NavigationDeepLinkListener,
    StatusChangeListener,
    MainToolbarContainerListener,
    SideMenuClickListenerInterface,
    CommonViewFeatureInterface,
    WebViewContainerInterface {
    private lateinit var binding: ActivityMainBinding
    override lateinit var presenter: MainContract.Presenter
    override val layoutResourceId: Int
        get() = R.layout.activity_main

    private lateinit var drawerToggle: ActionBarDrawerToggle
    /**
     * Holds every event-bus subscription made in subscribeEvents, so that onDestroy can drop them
     * all at once.
     */
    private val disposable = CompositeDisposable()
    override val containerId: Int
        get() = R.id.container

    /**
     * When false, onOptionsItemSelected returns false for any item the toolbar container did not
     * take, so the home item no longer opens the drawer.
     */
    private var canHomeIconControllable: Boolean = true
    override val bottomNavigationView: BottomNavigationView
        get() = binding.bottomNavigation
    /**
     * Read from the launch intent on each access and true only when setShowLocationDialogFirst
     * marked it; onCreate passes it to requestMultiplePermissionIfNeeded.
     */
    private val isShowLocationPermissionDialogFirst: Boolean
        get() = intent.getBooleanExtra(KEY_SHOW_LOCATION_PERMISSION_DIALOG_FIRST, false)
    /**
     * A getter rather than a stored value, so each unread-count request reads the newest timestamp
     * from shared preferences.
     */
    private val lastUpdatedAt: Long?
        get() = SharedPreferencesManager.instance.getInformationLastUpdatedAt()

    /**
     * Delegates both checks to the TabModule itself, so each module decides whether tapping its
     * tab stays put and what to do instead, with this activity as the context.
     */
    override fun getTabFragmentClickListener(): TabFragmentClickListener {
        return object : TabFragmentClickListener {
            override fun isNotMoveTab(tabModule: TabModule): Boolean {
                return tabModule.isNotMoveTab
            }

            override fun notMoveTabEvent(tabModule: TabModule) {
                tabModule.notMoveTabEvent(this@MainActivity)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, layoutResourceId)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            enableEdgeToEdge(
                statusBarStyle =
                    SystemBarStyle.dark(
                        Color.TRANSPARENT,
                    ),
                navigationBarStyle =
                    SystemBarStyle.light(
                        Color.WHITE,
                        Color.WHITE,
                    ),
            )

            // Applies only on API 35 and later, where edge-to-edge is enabled. It lifts the drawer
            // navigation above the system bars by setting its bottom margin to the bar height.
            // Returning CONSUMED stops the insets from reaching this view's children.
            ViewCompat.setOnApplyWindowInsetsListener(binding.mainDrawerNavigation) { v, insets ->
                val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                v.layoutParams =
                    (v.layoutParams as ViewGroup.MarginLayoutParams).apply {
                        bottomMargin = systemBarsInsets.bottom
                    }
                window.isNavigationBarContrastEnforced = true
                return@setOnApplyWindowInsetsListener WindowInsetsCompat.CONSUMED
            }
        }

        setInitialSelectedItemId(MainPresenter.DEFAULT_SELECT_TAB_ID)

        initCreateView(savedInstanceState)

        // LiveData delivers to this observer only once the activity is started. By then
        // initToolbar, which runs later in onCreate, has assigned mainToolbarContainer.
        CartManager.liveDate.observe(this) { cart: Cart ->
            mainToolbarContainer.setHasCartItem(cart.hasItem)
        }

        // Runs for the launch intent here and again in onNewIntent for intents already in the
        // presenter.
        cancelStartupIfInvokedByPushNotification(intent)

        binding.toolbar.title = ""
        setSupportActionBar(binding.toolbar)

        // The presenter is lateinit, so it has to be created before getUnreadCount and the event
        // subscriptions below use it.
        initPresenter()
        initDrawer()
        initNavigationDrawer()
        // Assigns mainToolbarContainer, which onCreateOptionsMenu and onOptionsItemSelected rely
        // on.
        initToolbar()
        requestMultiplePermissionIfNeeded(isShowLocationPermissionDialogFirst)

        presenter.getUnreadCount(lastUpdatedAt)
        subscribeEvents()
        MGReLogger.d("#$localClassName onCreate")

        // ボトムタブのタイトル更新（開発用）
        if (DevelopDebugBuildConfig.DEBUG &&
            ResourceUtils.getBoolean(R.bool.enable_mgre_auto_build)
        ) {
            BottomTabsUtils.updateBottomTitles(binding.bottomNavigation)
        }
    }

    /**
     * Finds the bottom-menu position of CassetteModule1's tab by its index in
     * bottomNavigationModules, so menu item order must match the module list. With modules [A, B,
     * cassette] and the cassette tab selected, item 2 gets the filled bag icon. Selecting A gives
     * item 2 the outline icon.
     */
    private fun updateBottomNavigationIcon(tabModule: TabModule) {
        val currentBottomNavigationMenuId = CassetteModule1.get().bottomNavigationMenuId
        MGReBaseApplication.getInstance().bottomNavigationModules.forEachIndexed { index, module ->
            if (currentBottomNavigationMenuId == module.bottomNavigationMenuId) {
                if (tabModule.bottomNavigationMenuId == currentBottomNavigationMenuId) {
                    bottomNavigationView.menu.getItem(index).setIcon(R.drawable.ic_bag_fill)
                } else {
                    bottomNavigationView.menu.getItem(index).setIcon(R.drawable.ic_bag)
                }
            }
        }
    }

    /**
     * Called by the system for new intents and by onResume with the current intent. The timestamp
     * extra (default -1) lets the presenter decide whether this intent still needs handling. The
     * extra is always removed at the end, so a later onResume passes -1 for the same intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        MGReLogger.d(
            "### mPresenter.getNotificationTimeStamp():" +
                SharedPreferencesManager.instance.notificationTimeStamp.toString() + ":" +
                presenter.notificationTimeStamp.toString() +
                ":" + intent.getLongExtra(
                    "KeyNotificationTimestamp",
                    -1,
                ).toString(),
        )
        // プッシュ通知で処理済の場合は再び処理しない
        if (presenter.hasNotification(
                intent.getLongExtra(
                    "KeyNotificationTimestamp",
                    -1,
                ),
            )
        ) {
            // Only intents carrying the push payload are forwarded as StartNotificationEvent.
            // Ordinary deep-link intents skip this but still get the handling below.
            if (MGReNotificationService.hasMGRePushInIntent(intent)) {
                RxEventBus.post(StartNotificationEvent(intent))
            }
            cancelStartupIfInvokedByPushNotification(intent)

            closeNavigationDrawer()
            // Posted to the container so the page move runs on the main thread after pending view
            // work. The timestamp removal at the bottom therefore happens before this block runs.
            findViewById<View>(R.id.container).post {
                if (intent.dataString != null) {
                    // Mutable 対応
                    setIntent(intent)
                    val uri = Uri.parse(intent.dataString)
                    callDeepLink(uri)
                    // Clearing the data keeps a later onResume, which calls this method again,
                    // from reopening the same URI.
                    intent.data = null
                } else if (intent.getIntExtra("KeyNotificationId", -1) != -1) {
                    presenter.saveNotificationRead(intent.getIntExtra("KeyNotificationId", -1))
                    val urlScheme =
                        intent.getStringExtra(
                            "KeyNotificationUrlscheme",
                        )
                    if (!(TextUtils.isEmpty(urlScheme))) {
                        val id =
                            intent.getIntExtra(
                                "KeyNotificationId",
                                -1,
                            ).toString()
                        val uri =
                            Uri
                                .parse(urlScheme)
                                .buildUpon()
                                .appendQueryParameter(
                                    "KeyNotificationId",
                                    id,
                                ).build()
                        callDeepLink(uri)
                    }
                    // Both extras are removed so the notification branch cannot fire twice for the
                    // same intent.
                    intent.removeExtra("KeyNotificationId")
                    intent.removeExtra("KeyNotificationUrlscheme")
                }
            }
        }
        intent.removeExtra("KeyNotificationTimestamp")
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // On this request code with RESULT_OK, the activity restarts itself: it finishes, starts a
        // fresh MainActivity with CLEAR_TOP, and suppresses the transition animation.
        if (requestCode == 10000 &&
            resultCode == RESULT_OK
        ) {
            val intent = Intent(this, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            finish()
            startActivity(intent)
            overridePendingTransition(0, 0)
        }
    }

    override fun callDeepLink(uri: Uri) {
        UriPageMoveManager.openUri(uri, this)
        MGReLogger.i("CallDeepLink openUri")
    }

    // UriPageMoveListener //
    override fun moveUriEvent(
        name: String?,
        id: String?,
        selectTabId: Int?,
        uri: Uri?,
    ) {
        // Either part may be null. The tab switch is recorded in the presenter at once, but the
        // bottom navigation changes in a posted task, and only when the tab differs.
        MGReLogger.d("name:$name id:$id selectTabId:$selectTabId")
        if (selectTabId != null) {
            presenter.selectTab = selectTabId
            if (bottomNavigationView.selectedItemId != selectTabId) {
                findViewById<View>(R.id.container).post {
                    bottomNavigationView.selectedItemId = selectTabId
                }
            }
        }
        if (name != null) {
            val view = findViewById<View>(R.id.container)
            // The 500 ms delay runs the named page move after the tab-switch task posted above.
            view.postDelayed({
                MyApplication.getInstance().moveUriEvent(getActivity(), name, id)
            }, 500)
        }
    }

    protected fun initPresenter() {
        presenter = MainPresenter(this)
    }

    /**
     * Called again from onStatusChanged. The toggle keeps the drawer listener but shows no
     * hamburger indicator.
     */
    private fun initDrawer() {
        drawerToggle =
            ActionBarDrawerToggle(
                this,
                binding.mainDrawer,
                R.string.drawer_open,
                R.string.drawer_close,
            )
        // ハンバーガーボタンを表示しない
        drawerToggle.isDrawerIndicatorEnabled = false
        binding.mainDrawer.addDrawerListener(drawerToggle)
        updateNavigationIcon()
    }

    private fun initToolbar() {
        mainToolbarContainer = MainToolbarContainer(tabFragmentManager, this)
        // Each tab selection rebuilds the options menu and updates the bag icon. The selected
        // TabModule is asserted non-null.
        tabFragmentManager.setTabSelectedListener { tabModule ->
            invalidateOptionsMenu()
            updateNavigationIcon()
            updateBottomNavigationIcon(tabModule!!)
        }
    }

    override fun requestToolbarUpdate() {
        invalidateOptionsMenu()
    }

    private lateinit var mainToolbarContainer: MainToolbarContainer

    override fun showToolbarIcon(show: Boolean) {
        binding.iconImage.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun getActivity(): Activity {
        return this
    }

    override fun setUnreadCount(unreadCount: String) {
    }

    /**
     * A valid "KeyNotificationId" (anything but -1) means the activity was opened from a
     * notification, so the application's startup flow is cancelled.
     */
    private fun cancelStartupIfInvokedByPushNotification(intent: Intent?) {
        if (intent == null) {
            return
        }

        if (intent.getIntExtra(
                "KeyNotificationId",
                -1,
            ) != -1
        ) {
            MGReBaseApplication.getInstance().cancelStartup()
        }
    }

    // メニュー生成
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        mainToolbarContainer.onCreateOptionsMenu(menu, menuInflater)

        return super.onCreateOptionsMenu(menu)
    }

    private fun updateNavigationIcon() {
    }

    /**
     * The toolbar container gets first chance at every item. Only items it rejects, while home
     * control is enabled, reach the home check that opens the drawer from the start edge.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (mainToolbarContainer.onOptionsItemSelected(item)) {
            return true
        } else if (!canHomeIconControllable) {
            return false
        } else if (item.itemId == android.R.id.home) {
            binding.mainDrawer.openDrawer(Gravity.START)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // A selectTab of 0 means no tab is chosen yet. The presenter then picks its default, and
        // the bottom navigation is synced only if it differs.
        if (presenter.selectTab == 0 &&
            presenter.selectTab !=
            -1
        ) {
            presenter.setDefaultSelectTab()
            if (presenter.selectTab !=
                bottomNavigationView.selectedItemId
            ) {
                bottomNavigationView.selectedItemId =
                    presenter.selectTab
            }
        }
        // Re-runs intent handling on every resume, so intents changed by setIntent, for example by
        // the registration-completed event, get processed.
        onNewIntent(intent)
    }

    override fun onDestroy() {
        // clear() disposes the subscriptions before the activity goes away.
        disposable.clear()
        super.onDestroy()
    }

    override fun onKeyDown(
        keyCode: Int,
        event: KeyEvent,
    ): Boolean {
        // The checks below run in order and stop at the first one that applies.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            /** 0. SideMenuが開いていたら、クローズ  */
            if (binding.mainDrawer.isDrawerOpen(Gravity.START)) {
                binding.mainDrawer.closeDrawer(Gravity.START)
                return false
            }

            // Enabled back-press callbacks, such as those registered by fragments, take precedence
            // over the checks below.
            if (onBackPressedDispatcher.hasEnabledCallbacks()) {
                return super.onKeyDown(keyCode, event)
            }

            /** 1. BackStackがあったら、そのまま返す  */
            if (supportFragmentManager.backStackEntryCount > 0) {
                return false
            }

            /** 2. WebにgobackがあったらWebに渡して返す  */
            val currentFragment = currentFragment
            // Web views get to navigate their own history first; only when goBack() returns false
            // does the exit dialog appear.
            if (currentFragment is MGReWebViewViewInterface) {
                if (currentFragment.goBack()) {
                    return false
                }
            }

            /**
             * 3. 最初の画面でBackが押下されたら、アプリの終了ダイアログ表示
             */
            val fragment =
                AlertDialogFragment.newInstance(
                    "",
                    getString(R.string.settings_app_end_message),
                    getString(R.string.settings_app_end_yes),
                    getString(R.string.settings_app_end_no),
                )
            // Confirming finishes the activity, and declining does nothing. The dialog has an
            // empty title and is shown without a tag.
            fragment.setDialogListener(
                object : AlertDialogFragment.DialogListener {
                    override fun onPositiveButtonClick() {
                        finish()
                    }

                    override fun onNegativeButtonClick() {
                    }
                },
            )
            fragment.show(supportFragmentManager, null)
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Tab selection and other presenter state live in the presenter, so it saves and restores
        // them alongside the activity bundle.
        presenter.saveState(outState)
    }

    // Tab ライフサイクル //

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        presenter.restoreState(savedInstanceState)
    }

    // サイドナビ処理系 //
    // ーーーーー 初期化 ーーーーー //
    fun initNavigationDrawer() {
    }

    // ーーーーー イベントハンドラ ーーーーー //
    override fun onClick(item: SideMenuInterface) {
        // Headline entries leave the drawer open. Any other item closes it after 200 ms.
        if (item !is SideMenuHeadline) {
            binding.mainDrawer.postDelayed(
                {
                    closeNavigationDrawer()
                },
                200L,
            )
        }
    }

    // ーーーーー クローズ処理 ーーーーー //
    private fun closeNavigationDrawer() {
    }

    // ーーーーー StatusChangeListener ーーーーー //
    override fun onStatusChanged() {
        // 初期化
        initDrawer()
    }

    // プログレスバー系 //
    override fun setIndicatorProgress(newProgress: Int) {
        // Accepts 0 to 100 inclusive and logs anything else. Below 100, alpha is reset to 1 to
        // undo an earlier fade. At 100, the bar animates to alpha 0 over 400 ms but stays VISIBLE.
        // So 40 shows an opaque bar at 40, and then 100 fills it and fades it out.
        if (newProgress < 0 || newProgress > 100) {
            MGReLogger.d("newProgress value must be between %d and %d", 0, 100)
            return
        }

        if (binding.progressIndicator == null) {
            return
        }

        if (newProgress != 100) {
            binding.progressIndicator.alpha = 1f
        }
        binding.progressIndicator.visibility = View.VISIBLE
        binding.progressIndicator.progress = newProgress

        if (newProgress == 100) {
            binding.progressIndicator
                .animate()
                .alpha(0f)
                .setDuration(400)
        }
    }

    /**
     * Disabling only stops home-item handling in onOptionsItemSelected. Re-enabling also refreshes
     * the navigation icon.
     */
    override fun setNavigationControllable(controllable: Boolean) {
        canHomeIconControllable = controllable
        if (controllable) {
            updateNavigationIcon()
        }
    }

    override fun setHamburgerIcon(resId: Int) {
    }

    override fun showProgress(show: Boolean) {
        binding.progressLayout.visibility =
            if (show) View.VISIBLE else View.GONE
    }

    /**
     * The lifecycle, refresh-request and popup subscriptions observe on the main thread. The
     * InformationReadEvent and registration subscriptions run on whatever thread posts the event.
     */
    private fun subscribeEvents() {
        RxEventBus
            .toFlowable(
                ApplicationLifecycleEvent::class.java,
            ).observeOn(AndroidSchedulers.mainThread())
            .subscribe { event: ApplicationLifecycleEvent ->
                if (event.transition ==
                    ApplicationLifecycleEvent.Transition.RETURNED_TO_FOREGROUND
                ) {
                    // Unread counts are re-fetched each time the app returns to the foreground,
                    // using the stored last-updated time.
                    presenter.getUnreadCount(
                        this.lastUpdatedAt,
                    )
                }
            }.addTo(disposable)

        RxEventBus
            .toFlowable(
                RequestRefreshUnreadCountEvent::class.java,
            ).observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                presenter.getUnreadCount(lastUpdatedAt)
            }.addTo(disposable)

        RxEventBus
            .toFlowable(
                InformationReadEvent::class.java,
            ).subscribe {
                presenter.getUnreadCount(lastUpdatedAt)
            }.addTo(disposable)

        RxEventBus
            .toFlowable(
                FutureShopRegistrationCompletedEvent::class.java,
            ).subscribe {
                // Sets the membership URL scheme as the intent's data with a fresh timestamp, so
                // the next onResume call to onNewIntent can open the membership page.
                intent.data = Uri.parse(MembershipModule.urlScheme)
                intent.putExtra(
                    "KeyNotificationTimestamp",
                    System.currentTimeMillis(),
                )
                setIntent(intent)
            }.addTo(disposable)

        RxEventBus
            .toFlowable(
                TransitFromPopupDialogEvent::class.java,
            ).observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The event can arrive while the activity is being torn down, so the drawer is
                // touched only while the activity is alive.
                if (!isDestroyed) {
                    closeNavigationDrawer()
                }
            }.addTo(disposable)
    }

    fun getBindingForTesting(): ActivityMainBinding {
        return binding
    }

    companion object {
        private const val KEY_SHOW_LOCATION_PERMISSION_DIALOG_FIRST = "key_show_location_permission_dialog_first"

        /**
         * Built from the application context and stamped with the current time, so onNewIntent has
         * a timestamp to pass to presenter.hasNotification.
         */
        fun createIntent(): Intent {
            val intent = Intent(MGReBaseApplication.getAppContext(), MainActivity::class.java)
            intent.putExtra("KeyNotificationTimestamp", System.currentTimeMillis())
            return intent
        }

        /**
         * Marks an intent so onCreate passes true to requestMultiplePermissionIfNeeded.
         */
        fun setShowLocationDialogFirst(intent: Intent) {
            intent.putExtra(KEY_SHOW_LOCATION_PERMISSION_DIALOG_FIRST, true)
        }
    }
}
