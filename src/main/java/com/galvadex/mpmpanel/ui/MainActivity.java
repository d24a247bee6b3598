/*
 * Runs the app's main screen: a navigation drawer built from an expandable list, beside a content
 * frame whose fragment the drawer items swap. onCreate injects the presenter and config, builds
 * parallel group and child lists of menu items, wraps them in MenuAdapter (which picks a layout
 * per item type) and restores the selected packed position. StartView callbacks then switch
 * loading views, hand off to login, fill in operator details, rebuild the permission buttons or
 * ask for the default screen. The default screen runs only while the activity is resumed and
 * otherwise waits for onResume. mPackedPosition is the shared drawer selection, kept by the click,
 * expand and collapse listeners and saved across recreation.
 */
package com.galvadex.mpmpanel.ui;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.SimpleExpandableListAdapter;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.injection.BaseApplication;
import app.injection.TopicSubscriber;
import b.c.b.a.a_2;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.androidquery.AQuery;
import com.galvadex.mpm.R;
import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmdagger.ui.MenuCallback;
import com.galvadex.mpmdagger.ui.ViewActivity;
import com.galvadex.mpmpanel.app.MpmPanelApp;
import com.galvadex.mpmpanel.app.bus.BusEvents;
import com.galvadex.mpmpanel.models.OperatorLoginInfoModel;
import com.galvadex.mpmpanel.presenters.StartPresenter;
import com.galvadex.mpmpanel.presenters.PresenterModule;
import com.galvadex.mpmpanel.presenters.StartView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

/**
 * The presenter and the root AQuery used by the loading methods come from ViewActivity; this class
 * only reads them.
 */
public class MainActivity extends ViewActivity<StartPresenter> implements StartView {
    /**
     * Intent extra set on the login intent when a view URI was received; its value here is always
     * 1, and the URI itself travels as the intent data.
     */
    public static final String LAUNCH_URI = "LAUNCH_URI";
    /**
     * Request codes for screens started from this activity; onActivityResult matches on them, so
     * each must differ from the others and from the four codes it passes straight to the base
     * activity.
     */
    private static final int ACTIVITY_RESULT_ENABLE_VPN_REQ_CODE = 0x7B;
    private static final int ACTIVITY_RESULT_ENABLE_LOC_TRACK_REQ_CODE = 0x7D;
    private static final int ACTIVITY_RESULT_ENABLE_ACC_SERVICE_REQ_CODE = 0x7E;
    private static final int ACTIVITY_RESULT_ENABLE_APP_USAGE_STATS = 0x7C;
    private static String TAG = MainActivity.class.getSimpleName();
    /**
     * Bundle key under which onSaveInstanceState stores mPackedPosition and onCreate reads it
     * back.
     */
    private static final String SAVED_STATE_KEY_MENU_POSITION = "SAVED_STATE_KEY_MENU_POSITION";
    /**
     * Used only by showWebPage to post the page request that the next screen reads.
     */
    @Inject
    EventBus eventBus;
    /**
     * Source of every web page URL opened from the drawer, and of the topic set passed to
     * TopicSubscriber.
     */
    @Inject
    AppConfig appConfig;
    private ExpandableListView mMenuListView = null;
    private ActionBarDrawerToggle mDrawerToggle = null;
    private DrawerLayout mDrawerLayout = null;
    private MenuAdapter mMenuAdapter = null;
    /**
     * True between onResume and onPause; launchDefaultScreen checks it so that fragment commits
     * happen only while the activity is resumed.
     */
    private boolean mIsResumed = false;
    /**
     * Set when launchDefaultScreen arrives while paused, so the next onResume replays it once and
     * then clears it.
     */
    private boolean mDelayedLaunch = false;
    /**
     * Drawer selection kept as a packed expandable-list position rather than a flat index, because
     * flat indices shift whenever a group above expands or collapses.
     */
    private long mPackedPosition = 0;
    /**
     * URI from a view intent with the accepted scheme, held until launchLogin forwards it or
     * launchDefaultScreen drops it.
     */
    private Uri mLaunchUri = null;
    /**
     * Built anew on every default launch; the listener below reads from and closes whichever
     * client is current.
     */
    private InstallReferrerClient mReferrerClient;
    private final InstallReferrerStateListener mInstallReferrerStateListener = new InstallReferrerStateListener() {
        @Override
        public void onInstallReferrerServiceDisconnected() {
            // Reconnects with the same listener, so a later successful setup repeats the read and
            // forwarding below.
            mReferrerClient.startConnection(mInstallReferrerStateListener);
        }
        @Override
        public void onInstallReferrerSetupFinished(int responseCode) {
            // Only an OK response leads to a read; every other code, listed or not, falls through
            // to the endConnection call.
            switch (responseCode) {
                case InstallReferrerClient.InstallReferrerResponse.OK:
                    try {
                        // All six values come from one ReferrerDetails object, and a
                        // RemoteException or IllegalStateException from any of these calls skips
                        // forwarding without further handling.
                        ReferrerDetails response = mReferrerClient.getInstallReferrer();
                        final String referrerUrl = response.getInstallReferrer();
                        final long referrerClickTime = response.getReferrerClickTimestampSeconds();
                        final long appInstallTime = response.getInstallBeginTimestampSeconds();
                        final String installVersion = response.getInstallVersion();
                        if (presenter != null)
                            presenter.onInstallReferrerReceived(referrerUrl, installVersion,
                                    referrerClickTime, appInstallTime,
                                    response.getReferrerClickTimestampServerSeconds(), response.getInstallBeginTimestampServerSeconds());
                    }  catch (RemoteException e) {
                    } catch (IllegalStateException e) {
                    }
                    break;
                case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                    break;
            }
            // Runs after every setup result, so the client is closed once it has answered, whether
            // or not details were read.
            mReferrerClient.endConnection();
        }
    };

    /**
     * True only for the SUCCESS status; any other status, such as services missing or needing an
     * update, gives false.
     */
    private boolean isGooglePlayServicesAvailable(Context context) {
        final GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        final int status = api.isGooglePlayServicesAvailable(context);
        return status == ConnectionResult.SUCCESS;
    }

    @Override
    public void hideLoading() {
        // Swaps the progress bar back out for the drawer layout; showLoading does the reverse
        // swap.
        root.id(R.id.drawer_layout).visible();
        root.id(R.id.progressBar).gone();
    }

    @Override
    public void showLoading() {
        // The title is set to the waiting text while the drawer layout is hidden behind the
        // progress bar.
        setTitle(R.string.please_wait);
        root.id(R.id.drawer_layout).gone();
        root.id(R.id.progressBar).visible();
    }

    @Override
    public void launchLogin() {
        // Hands the user to LoginActivity and finishes this activity, so it does not stay behind
        // on the back stack.
        final Intent loginIntent = new Intent(this, LoginActivity.class);
        // The URI is forwarded at most once and then cleared, so a later launch does not repeat
        // it.
        if (mLaunchUri != null) {
            loginIntent.putExtra(LAUNCH_URI, 1);
            loginIntent.setData(mLaunchUri);
            mLaunchUri = null;
        }
        startActivity(loginIntent);
        finish();
    }

    @Override
    public void launchDefaultScreen() {
        // The default screen has no use for a launch URI, so any pending one is dropped here,
        // before the resumed check.
        mLaunchUri = null;
        // Fragment commits while paused can throw IllegalStateException, so a paused call only
        // sets mDelayedLaunch and onResume calls this method again.
        if (mIsResumed) {
            // Database setup and topic subscription run only while the application flag is unset,
            // and setting it afterwards makes later launches skip both.
            if (!BaseApplication.isInitialized()) {
                FlowManager.init(
                        new FlowConfig.Builder(this).build());
                new TopicSubscriber().subscribeTopics(appConfig);
                BaseApplication.setInitialized(true);
            }

            try {
                // Replaces whatever fragment the content frame holds, the placeholder from
                // onCreate included, with the profile screen.
                getSupportFragmentManager().beginTransaction().replace(R.id.main_content_frame, new ProfileFragment(), ProfileFragment.class.getSimpleName()).commit();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

            // Rebuilds the permissions group from the presenter's current flags each time the
            // default screen is shown.
            updatePermissionButtons();

            // Any exception thrown while this chain is built or run is caught and ignored, so the
            // referrer lookup below still starts.
            try {
                final a_2 builder = new a_2(this);
                builder.B(b.c.b.a.m.d_2.JSON);
                builder.C(appConfig.getUpdateJsonUrl());
                builder
                        .A(b.c.b.a.m.b_2.DIALOG)
                        .D(3)
                        .z(null)
                        .E();
            } catch (Exception e) {
            }

            // Each default launch connects a fresh client; its result arrives later on the
            // listener, which forwards it to the presenter.
            mReferrerClient = InstallReferrerClient.newBuilder(this)
                    .build();
            mReferrerClient.startConnection(mInstallReferrerStateListener);

            // Clearing the flag stops onResume from running the launch a second time.
            mDelayedLaunch = false;
        } else mDelayedLaunch = true;
    }

    @Override
    public void refreshPermissionButtons() {
        updatePermissionButtons();
    }

    /**
     * Map keys: each group map holds a single IMenuItem under ATTR_GROUP_NAME and each child map a
     * single IMenuItem under ATTR_CHILD_NAME.
     */
    private final String ATTR_GROUP_NAME = "groupName";
    private final String ATTR_CHILD_NAME = "childName";

    /**
     * getType selects the layout and binding in MenuAdapter; getStringId is how code later finds a
     * group, such as the header, Permissions or Unregister, by its string resource.
     */
    private interface IMenuItem {
        int getType();
        int getStringId();
    }

    /**
     * Non-clickable title row; its text is resolved from resources once, at construction.
     */
    public class CustomMenuHeader implements IMenuItem {
        public int mStringId = 0;
        public String mText = null;

        public CustomMenuHeader(int stringId) {
            mStringId = stringId;
            mText = MainActivity.this.getResources().getString(stringId);
        }

        @Override
        public int getType() {
            return MenuAdapter.TYPE_HEADER;
        }

        @Override
        public int getStringId() {
            return mStringId;
        }
    }

    /**
     * Standard drawer entry. A selectable one becomes the checked row when clicked; one with a
     * null callback lets the click fall through to the list's default expand or collapse.
     */
    public class CustomMenuItem implements IMenuItem {
        public int mStringId = 0;
        public String mText = null;
        public MenuCallback mCallback = null;
        public boolean mIsSelectable = false;

        public CustomMenuItem(int stringId, boolean isSelectable, MenuCallback callback) {
            mStringId = stringId;
            mText = MainActivity.this.getResources().getString(stringId);
            mCallback = callback;
            mIsSelectable = isSelectable;
        }

        @Override
        public int getType() {
            return MenuAdapter.TYPE_ITEM;
        }

        @Override
        public int getStringId() {
            return mStringId;
        }
    }

    /**
     * Row whose action is tied to the button inside it rather than to the row; the drawer click
     * listeners ignore this type, because they only act on CustomMenuItem.
     */
    public class CustomMenuPermissionButton implements IMenuItem {
        public int mStringId = 0;
        public String mText = null;
        public MenuCallback mCallback = null;

        public CustomMenuPermissionButton(int stringId, MenuCallback callback) {
            mStringId = stringId;
            mText = MainActivity.this.getResources().getString(stringId);
            mCallback = callback;
        }

        @Override
        public int getType() {
            return MenuAdapter.TYPE_PBUTTON;
        }

        @Override
        public int getStringId() {
            return mStringId;
        }
    }

    /**
     * Header replacement that shows operator names. It reports the header string id, so
     * updateOperatorLoginInfo can find and replace it again on later calls.
     */
    public class CustomMenuOperatorInfo implements IMenuItem {
        public int mStringId = 0;
        public String firstName = null;
        public String middleName = null;
        public String householdId = null;

        public CustomMenuOperatorInfo(int stringId, String firstName, String middleName, String householdId) {
            mStringId = stringId;
            this.firstName = firstName;
            this.middleName = middleName;
            this.householdId = householdId;
        }

        @Override
        public int getType() {
            return MenuAdapter.TYPE_PARTICIPANT_INFO;
        }

        @Override
        public int getStringId() {
            return mStringId;
        }
    }

    /**
     * Adapter that renders every row from its IMenuItem type instead of the from/to mappings
     * handed to the superclass.
     */
    class MenuAdapter extends SimpleExpandableListAdapter {
        /**
         * Type codes returned by IMenuItem.getType and stored as Integer tags on inflated views to
         * decide whether a recycled view can be reused.
         */
        public static final int TYPE_ITEM = 0;
        public static final int TYPE_HEADER = 1;
        public static final int TYPE_PBUTTON = 2;
        public static final int TYPE_PARTICIPANT_INFO = 4;

        /**
         * References to the lists passed into the constructor; updatePermissionButtons and
         * updateOperatorLoginInfo change these same lists in place and then call
         * notifyDataSetChanged.
         */
        private ArrayList<HashMap<String, IMenuItem>> mGroupData;
        private ArrayList<ArrayList<HashMap<String, IMenuItem>>> mChildData;
        private Context mContext;

        public MenuAdapter(Context context,
                           ArrayList<HashMap<String, IMenuItem>> groupData,
                           int groupLayout, String[] groupFrom,
                           int[] groupTo,
                           ArrayList<ArrayList<HashMap<String, IMenuItem>>> childData,
                           int childLayout, String[] childFrom,
                           int[] childTo) {
            super(context, groupData, groupLayout, groupFrom, groupTo, childData, childLayout, childFrom, childTo);
            mContext = context;
            mGroupData = groupData;
            mChildData = childData;
        }

        public ArrayList<HashMap<String, IMenuItem>> getGroupData() {
            return mGroupData;
        }

        public ArrayList<ArrayList<HashMap<String, IMenuItem>>> getChildData() {
            return mChildData;
        }

        /**
         * Every child reports selectable so that child clicks reach the listener set in onCreate,
         * which decides whether the row gets checked.
         */
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Returns the IMenuItem stored under the child key, not the enclosing map, which is why
         * getChildView can cast the result straight to IMenuItem.
         */
        public Object getChild(int groupPosition, int childPosition) {
            return mChildData.get(groupPosition).get(childPosition).get(ATTR_CHILD_NAME);
        }

        /**
         * Ids are plain positions; hasStableIds returns false, so the list does not rely on them
         * across data changes.
         */
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final IMenuItem item = (IMenuItem)getChild(groupPosition, childPosition);

            View v;
            // A recycled view is reused only when its Integer tag, set below, matches this item's
            // type. Any other view is replaced by a freshly inflated layout.
            if (convertView == null || (((Integer)convertView.getTag()).intValue() != item.getType())) {
                final LayoutInflater infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Item and button rows push their icon in with margins of twice the horizontal
                // margin on the left, one margin top and bottom and none on the right; with a 16px
                // margin that gives 32, 16, 0, 16.
                if (item.getType() == TYPE_ITEM) {
                    v = infalInflater.inflate(R.layout.menu_item, parent, false);
                    LinearLayout.LayoutParams p = (LinearLayout.LayoutParams)v.findViewById(R.id.iconImageView).getLayoutParams();
                    p.setMargins(
                            MainActivity.this.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin) * 2,
                            MainActivity.this.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin),
                            0,
                            MainActivity.this.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin));
                } else if (item.getType() == TYPE_HEADER) {
                    v = infalInflater.inflate(R.layout.header_menu_item, parent, false);
                } else if (item.getType() == TYPE_PBUTTON) {
                    v = infalInflater.inflate(R.layout.pbutton_menu_item, parent, false);
                    LinearLayout.LayoutParams p = (LinearLayout.LayoutParams)v.findViewById(R.id.iconImageView).getLayoutParams();
                    p.setMargins(
                            MainActivity.this.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin) * 2,
                            MainActivity.this.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin),
                            0,
                            MainActivity.this.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin));
                } else {
                    v = convertView;
                }
                // The tag records which layout this view holds, so a later bind of another type
                // inflates a new view instead of reusing this one.
                v.setTag(item.getType());
            } else {
                v = convertView;
            }

            // AQuery wraps the row for the id lookups and text setting below.
            final AQuery aq = new AQuery(v);

            if (item.getType() == TYPE_ITEM) {
                final CustomMenuItem menuItem = (CustomMenuItem)item;
                aq.id(R.id.titleTextView).text(menuItem.mText);
            } else if (item.getType() == TYPE_HEADER) {
                final CustomMenuHeader menuHeader = (CustomMenuHeader)item;
                aq.id(R.id.titleTextView).text(menuHeader.mText);
            } else if (item.getType() == TYPE_PBUTTON) {
                final CustomMenuPermissionButton permissionButton = (CustomMenuPermissionButton)item;
                // A button row puts its label on the button itself, not on a title view.
                aq.id(R.id.permissionButton).text(permissionButton.mText);

                Button button = v.findViewById(R.id.permissionButton);
                if (button != null) {
                    // The listener is set on every bind, so a recycled button row always runs the
                    // callback of the item it now shows.
                    button.setOnClickListener(view -> {
                        if (permissionButton.mCallback != null)
                            permissionButton.mCallback.action();
                    });
                }
            }

            return v;
        }

        /**
         * Relies on childData having an entry for every group index, even an empty list for a
         * group without children.
         */
        public int getChildrenCount (int groupPosition) {
            return mChildData.get(groupPosition).size();
        }

        /**
         * Returns the IMenuItem stored under the group key, which the click listeners test with
         * instanceof.
         */
        public Object getGroup(int groupPosition) {
            return mGroupData.get(groupPosition).get(ATTR_GROUP_NAME);
        }

        public int getGroupCount() {
            return mGroupData.size();
        }

        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            final IMenuItem item = (IMenuItem)getGroup(groupPosition);

            View v;
            // A recycled view whose tag differs from this item's type is replaced; a header view
            // tagged 1 that comes back for the operator info row, type 4, gets the operator layout
            // inflated.
            if (convertView == null || (((Integer)convertView.getTag()).intValue() != item.getType())) {
                final LayoutInflater infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (item.getType() == TYPE_ITEM) {
                    v = infalInflater.inflate(R.layout.menu_item, parent, false);
                } else if (item.getType() == TYPE_HEADER) {
                    v = infalInflater.inflate(R.layout.header_menu_item, parent, false);
                } else if (item.getType() == TYPE_PBUTTON) {
                    // A permission-button item shown as a group uses the plain item layout and
                    // puts its label on the title view.
                    v = infalInflater.inflate(R.layout.menu_item, parent, false);
                } else if (item.getType() == TYPE_PARTICIPANT_INFO) {
                    v = infalInflater.inflate(R.layout.participant_info_menu_item, parent, false);
                } else v = convertView;
                v.setTag(item.getType());
            } else {
                v = convertView;
            }

            final AQuery aq = new AQuery(v);

            if (item.getType() == TYPE_ITEM) {
                final CustomMenuItem menuItem = (CustomMenuItem)item;
                aq.id(R.id.titleTextView).text(menuItem.mText);
            } else if (item.getType() == TYPE_HEADER) {
                final CustomMenuHeader menuHeader = (CustomMenuHeader)item;
                aq.id(R.id.titleTextView).text(menuHeader.mText);
            } else if (item.getType() == TYPE_PBUTTON) {
                final CustomMenuPermissionButton permissionButton = (CustomMenuPermissionButton)item;
                aq.id(R.id.titleTextView).text(permissionButton.mText);
            } else if (item.getType() == TYPE_PARTICIPANT_INFO) {
                final CustomMenuOperatorInfo operatorInfo = (CustomMenuOperatorInfo)item;
                // The household number is shown with its prefix only when non-empty;
                // updateOperatorLoginInfo turns a null number into an empty string, so that case
                // hides the title view.
                if (operatorInfo.householdId != null && operatorInfo.householdId.length() > 0) {
                    aq.id(R.id.titleTextView).text("№ " + operatorInfo.householdId);
                    aq.id(R.id.titleTextView).visible();
                } else {
                    aq.id(R.id.titleTextView).gone();
                }
                aq.id(R.id.firstNameTextView).text(operatorInfo.firstName);
                aq.id(R.id.middleNameTextView).text(operatorInfo.middleName);
            }

            return v;
        }

        /**
         * Positions double as ids, so ids cannot stay stable when groups are inserted or removed.
         */
        public boolean hasStableIds() {
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        // A launch carrying this extra finishes at once and returns before injection, layout or
        // menu setup run.
        if (intent.hasExtra("com.galvadex.mpmlib.INTENT_ACTION_START_VPN_WORKAROUND")) {
            finish();
            return;
        }

        // Only a view intent whose URI uses the scheme checked below is kept; any other URI is
        // ignored.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null) {
                String scheme = uri.getScheme();
                if (scheme != null && scheme.contentEquals("csmeter")) mLaunchUri = uri;

            }
        }

        // Injection must come before any listener or menu callback can run, since they read
        // presenter, appConfig and eventBus.
        MpmPanelApp.getAppComponent()
                .mainActivityInjector(
                        new PresenterModule(MpmPanelApp.getAppComponent().getContext()),
                        new com.galvadex.mpmpanel.presenters.factory.PresenterFactoryModule())
                .inject(this);

        // The layout must be set before the findViewById calls below can find the drawer and the
        // list.
        setContentView(R.layout.view_main);

        final ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setHomeButtonEnabled(true);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        // Opening or closing the drawer invalidates the options menu so it is rebuilt for the new
        // drawer state.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, null, R.string.drawer_open, R.string.drawer_close) {
            public void onDrawerClosed(View view) {
                invalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu();
            }
        };
        mDrawerLayout.addDrawerListener(mDrawerToggle);

        try {
            // An empty placeholder fragment fills the content frame until launchDefaultScreen or a
            // menu callback replaces it.
            getSupportFragmentManager().beginTransaction().add(R.id.main_content_frame, new Fragment(), Fragment.class.getSimpleName()).commit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        mMenuListView = findViewById(R.id.left_drawer);
        mMenuListView.setOnGroupClickListener((parent, view, groupPosition, id) -> {
            // Only CustomMenuItem groups are handled here; the header and operator info rows fall
            // through and return false.
            if (mMenuAdapter.getGroup(groupPosition) instanceof CustomMenuItem) {
                final CustomMenuItem menuItem = (CustomMenuItem) mMenuAdapter.getGroup(groupPosition);
                if (menuItem.mIsSelectable) {
                    // A selectable group becomes the checked row, and its packed position is
                    // stored so later expand and collapse events can find it again.
                    mPackedPosition = ExpandableListView.getPackedPositionForGroup(groupPosition);
                    final int position = parent.getFlatListPosition(mPackedPosition);
                    mMenuListView.setItemChecked(position, true);
                } else if((mMenuListView.isGroupExpanded(groupPosition)) && (ExpandableListView.getPackedPositionGroup(mPackedPosition) == groupPosition)) {
                    mPackedPosition = ExpandableListView.getPackedPositionForGroup(0);
                    final int position = parent.getFlatListPosition(mPackedPosition);
                    mMenuListView.setItemChecked(position, true);
                }
                // Returning true consumes the click and stops the list from expanding the group;
                // with a null callback false is returned, so Help and Permissions open and close.
                if (menuItem.mCallback != null) {
                    menuItem.mCallback.action();
                    return true;
                }
            }
            return false;
        });
        mMenuListView.setOnGroupExpandListener(groupPosition -> {
            // Expanding or collapsing shifts flat indices, so the checked row is recomputed from
            // the packed position; Contacts at flat index 5 moves to 8 when Help above it opens
            // its three children.
            final int position = mMenuListView.getFlatListPosition(mPackedPosition);
            mMenuListView.setItemChecked(position, true);
        });
        mMenuListView.setOnGroupCollapseListener(groupPosition -> {
            final int position = mMenuListView.getFlatListPosition(mPackedPosition);
            mMenuListView.setItemChecked(position, true);
        });

        // Children follow the same rule as groups: selectable ones are checked and remembered, and
        // a callback consumes the click.
        mMenuListView.setOnChildClickListener((parent, view, groupPosition, childPosition, id) -> {
            if (mMenuAdapter.getChild(groupPosition, childPosition) instanceof CustomMenuItem) {
                final CustomMenuItem menuItem = (CustomMenuItem) mMenuAdapter.getChild(groupPosition, childPosition);
                if (menuItem.mIsSelectable) {
                    mPackedPosition = ExpandableListView.getPackedPositionForChild(groupPosition, childPosition);
                    final int position = parent.getFlatListPosition(mPackedPosition);
                    mMenuListView.setItemChecked(position, true);
                }
                if (menuItem.mCallback != null) {
                    menuItem.mCallback.action();
                    return true;
                }
            }
            return false;
        });

        // Parallel lists: childData at index i holds the children of groupData at index i, so
        // every group added needs a child list at the same index.
        final ArrayList<HashMap<String, IMenuItem>> groupData = new ArrayList<HashMap<String, IMenuItem>>();
        final ArrayList<ArrayList<HashMap<String, IMenuItem>>> childData = new ArrayList<ArrayList<HashMap<String, IMenuItem>>>();

        // The header sits at group index 0, which is where a collapsed selection is moved back to.
        final HashMap<String, IMenuItem> drawerHeader = new HashMap<String, IMenuItem>();
        drawerHeader.put(ATTR_GROUP_NAME, new CustomMenuHeader(R.string.drawer_header_name));
        groupData.add(drawerHeader);
        childData.add(new ArrayList<HashMap<String, IMenuItem>>());

        // A LinkedHashMap keeps insertion order, so each entry becomes a group in that order; the
        // key is a fragment class name and the value holds its title string id and container id.
        final LinkedHashMap<String, Integer[]> mPanelMenus = new LinkedHashMap<String, Integer[]>();

        final HashMap<String, IMenuItem> profile = new HashMap<String, IMenuItem>();
        // Profile is selectable and replaces the content frame with a new ProfileFragment, then
        // closes the drawer.
        profile.put(ATTR_GROUP_NAME, new CustomMenuItem(R.string.profile, true, new MenuCallback() {
            @Override
            public void action() {
                try {
                    getSupportFragmentManager().beginTransaction().replace(R.id.main_content_frame, new ProfileFragment(), ProfileFragment.class.getSimpleName()).commit();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                mDrawerLayout.closeDrawers();
            }
        }));
        groupData.add(profile);
        childData.add(new ArrayList<HashMap<String, IMenuItem>>());

        try {
            // getIdentifier looks up the title string by name at run time and returns 0 when no
            // such resource exists; any exception here only leaves the entry out of the map.
            mPanelMenus.put("com.galvadex.mpmpanel.ui.MonthlyStatsFragment",
                    new Integer[] {
                            getResources()
                                    .getIdentifier("statistics", "string", getPackageName()),
                            R.id.main_content_frame
                    });
        } catch (Exception e) {}

        try {
            mPanelMenus.put("com.galvadex.mpmdagger.ui.MessagesFragment",
                    new Integer[] {
                        getResources()
                            .getIdentifier("messages", "string", getPackageName()),
                        R.id.main_content_frame
                    });
        } catch (Exception e) { e.printStackTrace(); }

        for(Map.Entry<String, Integer[]> entry: mPanelMenus.entrySet()) {
            final HashMap<String, IMenuItem> monthlyStatsGroup = new HashMap<String, IMenuItem>();
            // Each entry yields a selectable group whose title comes from the first array element
            // and whose callback places the fragment into the container given by the second.
            monthlyStatsGroup.put(ATTR_GROUP_NAME, new CustomMenuItem(entry.getValue()[0], true, new MenuCallback() {
                @Override
                public void action() {
                    try {
                        // The class is loaded by name and built through its no-argument
                        // constructor at click time; any of the four caught failures is printed,
                        // and the drawer closes either way.
                        final Class<?> clazz = Class.forName(entry.getKey());
                        getSupportFragmentManager()
                                .beginTransaction()
                                .replace(entry.getValue()[1], (Fragment)clazz.newInstance(), clazz.getSimpleName())
                                .commit();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    mDrawerLayout.closeDrawers();
                }
            }));
            groupData.add(monthlyStatsGroup);
            childData.add(new ArrayList<HashMap<String, IMenuItem>>());
        }


        final HashMap<String, IMenuItem> info = new HashMap<String, IMenuItem>();
        // Help is neither selectable nor given a callback. The group click listener therefore
        // returns false, and the list's default expand and collapse shows its three children. Its
        // child list is added further down, once the children are built. Every groupData entry needs a
        // childData entry at the same index.
        info.put(ATTR_GROUP_NAME, new CustomMenuItem(R.string.help, false, null));
        groupData.add(info);

        // Children of the Help group, shown in the order added: about, bonuses and FAQ.
        final ArrayList<HashMap<String, IMenuItem>> infoChildData = new ArrayList<HashMap<String, IMenuItem>>();

        final HashMap<String, IMenuItem> about = new HashMap<String, IMenuItem>();
        // Help children are not selectable, so clicking one runs its action without moving the
        // checked row.
        about.put(ATTR_CHILD_NAME, new CustomMenuItem(R.string.info_about, false, new MenuCallback() {
            @Override
            public void action() {
                if (presenter != null)
                    presenter.openWebPage(R.string.info_about,
                            appConfig.getInfoAboutUrl());
            }
        }));
        infoChildData.add(about);

        final HashMap<String, IMenuItem> bonuses = new HashMap<String, IMenuItem>();
        bonuses.put(ATTR_CHILD_NAME, new CustomMenuItem(R.string.info_bonuses, false, new MenuCallback() {
            @Override
            public void action() {
                // Builds the six placeholder tokens that requestWebPage receives together with the
                // bonuses URL.
                OperatorLoginInfoModel login = presenter.getOperatorLoginInfo();
                HashMap<String, String> tokens = new HashMap<>();

                // With login info each token gets its number as text; without it all six get the
                // same no-data string.
                if (login != null) {
                    tokens.put("__100_AMOUNT__", String.valueOf(login.amount100));
                    tokens.put("__50_AMOUNT__", String.valueOf(login.amount50));
                    tokens.put("__Q1_BONUS__", String.valueOf(login.bonusQ1));
                    tokens.put("__Q2_BONUS__", String.valueOf(login.bonusQ2));
                    tokens.put("__Q3_BONUS__", String.valueOf(login.bonusQ3));
                    tokens.put("__Q4_BONUS__", String.valueOf(login.bonusQ4));
                } else {
                    tokens.put("__100_AMOUNT__", getString(R.string.no_data));
                    tokens.put("__50_AMOUNT__", getString(R.string.no_data));
                    tokens.put("__Q1_BONUS__", getString(R.string.no_data));
                    tokens.put("__Q2_BONUS__", getString(R.string.no_data));
                    tokens.put("__Q3_BONUS__", getString(R.string.no_data));
                    tokens.put("__Q4_BONUS__", getString(R.string.no_data));
                }

                if (presenter != null)
                    presenter.requestWebPage(R.string.info_bonuses,
                            appConfig.getBonusesUrl(),
                            tokens);
            }
        }));
        infoChildData.add(bonuses);

        final HashMap<String, IMenuItem> faq = new HashMap<String, IMenuItem>();
        faq.put(ATTR_CHILD_NAME, new CustomMenuItem(R.string.info_faq, false, new MenuCallback() {
            @Override
            public void action() {
                if (presenter != null)
                    presenter.openWebPage(R.string.info_faq,
                            appConfig.getFaqUrl());
            }
        }));
        infoChildData.add(faq);

        // Added right after the children are built, at the same index as the Help group appended
        // above.
        childData.add(infoChildData);

        final HashMap<String, IMenuItem> contacts = new HashMap<String, IMenuItem>();
        // Contacts is selectable and shows InfoFragment in the content frame.
        contacts.put(ATTR_GROUP_NAME, new CustomMenuItem(R.string.contacts, true, new MenuCallback() {
            @Override
            public void action() {
                try {
                    getSupportFragmentManager().beginTransaction().replace(R.id.main_content_frame, new InfoFragment(), InfoFragment.class.getSimpleName()).commit();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                mDrawerLayout.closeDrawers();
            }
        }));
        groupData.add(contacts);
        childData.add(new ArrayList<HashMap<String, IMenuItem>>());

        final HashMap<String, IMenuItem> unregister = new HashMap<String, IMenuItem>();
        // Unregister is not selectable, so the checked row stays where it was while the
        // confirmation dialog is open.
        unregister.put(ATTR_GROUP_NAME, new CustomMenuItem(R.string.unregister, false, new MenuCallback() {
            @Override
            public void action() {
                // The drawer closes right after the dialog is shown, before the user picks either
                // button.
                new AlertDialog.Builder(MainActivity.this)
                        .setMessage(R.string.unregister_warning)
                        .setPositiveButton(R.string.ok, (dialog, which) -> {
                            // On OK the order is: cancel notification 0, unsubscribe from the
                            // topics, then ask the presenter to unregister.
                            final NotificationManager manager = ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE));
                            manager.cancel(0);

                            TopicSubscriber subscriber = new TopicSubscriber();
                            subscriber.unsubscribeTopics(appConfig);

                            presenter.unregister();
                        })
                        .setCancelable(true)
                        .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.cancel())
                        .show();
                mDrawerLayout.closeDrawers();
            }
        }));
        groupData.add(unregister);
        childData.add(new ArrayList<HashMap<String, IMenuItem>>());

        final HashMap<String, IMenuItem> agreement = new HashMap<String, IMenuItem>();
        // Agreement opens its page through the presenter and leaves the checked row unchanged.
        agreement.put(ATTR_GROUP_NAME, new CustomMenuItem(R.string.agreement, false, new MenuCallback() {
            @Override
            public void action() {
                if (presenter != null)
                    presenter.openWebPage(R.string.agreement, appConfig.getAgreementUrl());
            }
        }));
        groupData.add(agreement);
        childData.add(new ArrayList<HashMap<String, IMenuItem>>());

        final HashMap<String, IMenuItem> aboutMenu = new HashMap<String, IMenuItem>();
        // About is selectable and shows AboutFragment in the content frame.
        aboutMenu.put(ATTR_GROUP_NAME, new CustomMenuItem(R.string.about, true, new MenuCallback() {
            @Override
            public void action() {
                try {
                    getSupportFragmentManager().beginTransaction().replace(R.id.main_content_frame, new AboutFragment(), AboutFragment.class.getSimpleName()).commit();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                mDrawerLayout.closeDrawers();
            }
        }));
        groupData.add(aboutMenu);
        childData.add(new ArrayList<HashMap<String, IMenuItem>>());

        // A null indicator removes the expand arrows from group rows.
        mMenuListView.setGroupIndicator(null);
        // The layouts and mappings passed here reach only the superclass; the overridden view
        // methods pick layouts from each item's type.
        mMenuAdapter =
                new MenuAdapter(this,
                        groupData,
                        R.layout.header_menu_item,
                        new String[] { ATTR_GROUP_NAME },
                        new int[] { R.id.titleTextView },
                        childData,
                        R.layout.menu_item,
                        new String[] { ATTR_CHILD_NAME },
                        new int[] { R.id.titleTextView } );
        mMenuListView.setAdapter(mMenuAdapter);

        // With the header having no children and every group collapsed, flat index 1 is the
        // Profile group, which becomes the default selection.
        mPackedPosition = mMenuListView.getExpandableListPosition(1);

        // A saved position takes precedence over the Profile default when the activity is
        // recreated.
        if (savedInstanceState != null)
            mPackedPosition = savedInstanceState.getLong(SAVED_STATE_KEY_MENU_POSITION, mPackedPosition);

        // The packed position is turned back into a flat index because setItemChecked works on
        // flat indices.
        final int position= mMenuListView.getFlatListPosition(mPackedPosition);
        mMenuListView.setItemChecked(position, true);
    }

    @Override
    public void updateOperatorLoginInfo(String firstName, String middleName, String householdID) {
        final ArrayList<HashMap<String, IMenuItem>> groupData = mMenuAdapter.getGroupData();
        final HashMap<String, IMenuItem> profile = new HashMap<String, IMenuItem>();

        IMenuItem profileMenuItem = null;
        // The operator row is used only when both names are non-empty; first name A with an empty
        // middle name keeps the plain header.
        if (firstName != null && firstName.length() > 0 && middleName != null && middleName.length() > 0) {
            householdID = householdID != null && householdID.length() > 0
                    ? householdID
                    : "";
            profileMenuItem =
                    new CustomMenuOperatorInfo(
                            R.string.drawer_header_name,
                            firstName,
                            middleName,
                            householdID);
        } else {
            profileMenuItem = new CustomMenuHeader(R.string.drawer_header_name);
        }

        // Both header kinds report the header string id, so each call finds the same slot and
        // replaces it with a new map instead of editing the old one.
        for(int i = 0; i < groupData.size(); i++) {
            if (groupData.get(i).get(ATTR_GROUP_NAME).getStringId() == R.string.drawer_header_name) {
                profile.put(ATTR_GROUP_NAME, profileMenuItem);
                groupData.set(i, profile);
                break;
            }
        }

        // Redraws the list so the swapped header row is rendered with its new type.
        mMenuAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Setting the flag before the replay lets launchDefaultScreen pass its resumed check on
        // this call.
        mIsResumed = true;
        if (mDelayedLaunch) launchDefaultScreen();
    }

    @Override
    protected void onPause() {
        // Clearing the flag before super.onPause makes any launch request from here on wait for
        // the next onResume.
        mIsResumed = false;

        super.onPause();
    }

    private void updatePermissionButtons() {
        // Works on the adapter's own lists, so the changes below show after notifyDataSetChanged
        // without building a new adapter.
        final ArrayList<HashMap<String, IMenuItem>> groupData = mMenuAdapter.getGroupData();
        final ArrayList<ArrayList<HashMap<String, IMenuItem>>> childData = mMenuAdapter.getChildData();

        /* add Permission button if neccesary */
        boolean needsPermissionsButtons = presenter.showAppsUsageButton()
                || presenter.showVpnButton()
                || presenter.showLocationTrackerButton()
                || presenter.showAccessibilityServiceButton()
                || presenter.showYandexBrowserPluginButton();

        // Each presenter flag adds one button child; the group comes out empty when the only flag
        // set is VPN and no consent is needed.
        if (needsPermissionsButtons == true) {
            final ArrayList<HashMap<String, IMenuItem>> permissionData = new ArrayList<HashMap<String, IMenuItem>>();

            if (presenter.showVpnButton()) {
                // VpnService.prepare returns null when no user consent is needed, so the VPN
                // button appears only when it returns an intent, which the callback reuses.
                final Intent intent = VpnService.prepare(getApplicationContext());
                if (intent != null) {
                    HashMap<String, IMenuItem> enableVpn = new HashMap<String, IMenuItem>();
                    enableVpn.put(ATTR_CHILD_NAME, new CustomMenuPermissionButton(R.string.enable_vpn, new MenuCallback() {
                        @Override
                        public void action() {
                            mDrawerLayout.closeDrawers();

                            presenter.onEnableVpnClicked();
                            startActivityForResult(intent, ACTIVITY_RESULT_ENABLE_VPN_REQ_CODE);
                        }
                    }));
                    permissionData.add(enableVpn);
                }
            }

            if (presenter.showAppsUsageButton()) {
                HashMap<String, IMenuItem> enableAppUsageStats = new HashMap<String, IMenuItem>();
                // Opens the usage access settings screen; a missing screen or a SecurityException
                // is reported to the presenter instead of crashing.
                enableAppUsageStats.put(ATTR_CHILD_NAME, new CustomMenuPermissionButton(R.string.enable_apps_usage, new MenuCallback() {
                    @Override
                    public void action() {
                        mDrawerLayout.closeDrawers();

                        presenter.onEnableAppsUsageClicked();
                        try {
                            final Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
                            startActivityForResult(intent, ACTIVITY_RESULT_ENABLE_APP_USAGE_STATS);

                        } catch (ActivityNotFoundException e) {
                            presenter.onAppsUsageSettingsUnavailable();
                        } catch (SecurityException e) {
                            presenter.onAppsUsageSettingsUnavailable();
                        }
                    }
                }));
                permissionData.add(enableAppUsageStats);
            }

            if (presenter.showLocationTrackerButton()) {
                HashMap<String, IMenuItem> enableLocTracking = new HashMap<String, IMenuItem>();
                // Opens location source settings with its own request code so onActivityResult can
                // refresh the buttons afterwards.
                enableLocTracking.put(ATTR_CHILD_NAME, new CustomMenuPermissionButton(R.string.enable_location_tracking, new MenuCallback() {
                    @Override
                    public void action() {
                        mDrawerLayout.closeDrawers();

                        presenter.onEnableLocationTrackingClicked();
                        try {
                            final Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent, ACTIVITY_RESULT_ENABLE_LOC_TRACK_REQ_CODE);

                        } catch (ActivityNotFoundException e) {
                            presenter.onLocationSettingsUnavailable();
                        } catch (SecurityException e) {
                            presenter.onLocationSettingsUnavailable();
                        }
                    }
                }));
                permissionData.add(enableLocTracking);
            }

            if (presenter.showAccessibilityServiceButton()) {
                HashMap<String, IMenuItem> enableAccessibilityService = new HashMap<String, IMenuItem>();
                // Opens accessibility settings; the same request handling as location applies when
                // the user returns.
                enableAccessibilityService.put(ATTR_CHILD_NAME, new CustomMenuPermissionButton(R.string.enable_accessibility_service, new MenuCallback() {
                    @Override
                    public void action() {
                        mDrawerLayout.closeDrawers();

                        presenter.onEnableAccessibilityServiceClicked();
                        try {
                            final Intent intent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
                            startActivityForResult(intent, ACTIVITY_RESULT_ENABLE_ACC_SERVICE_REQ_CODE);

                        } catch (ActivityNotFoundException e) {
                            presenter.onAccessibilitySettingsUnavailable();
                        } catch (SecurityException e) {
                            presenter.onAccessibilitySettingsUnavailable();
                        }
                    }
                }));
                permissionData.add(enableAccessibilityService);
            }

            if (presenter.showYandexBrowserPluginButton()) {
                HashMap<String, IMenuItem> enableYandexBrowserPlugin = new HashMap<String, IMenuItem>();
                // This button only closes the drawer and tells the presenter; it starts no
                // activity and has no request code.
                enableYandexBrowserPlugin.put(ATTR_CHILD_NAME, new CustomMenuPermissionButton(R.string.enable_yandex_browser_plugin, new MenuCallback() {
                    @Override
                    public void action() {
                        mDrawerLayout.closeDrawers();

                        presenter.onEnableYandexBrowserPluginClicked();
                    }
                }));
                permissionData.add(enableYandexBrowserPlugin);
            }

            // With no buttons to show, nothing changes here, and an existing Permissions group is
            // left as it was.
            if (permissionData.size() > 0) {
                for (int i = 0; i < groupData.size(); i++) {
                    if (groupData.get(i).get(ATTR_GROUP_NAME).getStringId() == R.string.unregister) {
                        // If Permissions already sits right before Unregister, only its child list
                        // is swapped, keeping the group row and both lists aligned.
                        if (i > 0 && groupData.get(i - 1).get(ATTR_GROUP_NAME).getStringId() == R.string.permissions) {
                            childData.remove(i - 1);
                            childData.add(i - 1, permissionData);
                            break;
                        } else if (i > 0) {
                            HashMap<String, IMenuItem> permissionsMenuHeader = new HashMap<String, IMenuItem>();
                            permissionsMenuHeader.put(ATTR_GROUP_NAME, new CustomMenuItem(R.string.permissions, false, null));

                            groupData.add(i, permissionsMenuHeader);
                            childData.add(i, permissionData);
                        } else {
                            HashMap<String, IMenuItem> permissionsMenuHeader = new HashMap<String, IMenuItem>();
                            permissionsMenuHeader.put(ATTR_GROUP_NAME, new CustomMenuItem(R.string.permissions, false, null));

                            groupData.add(permissionsMenuHeader);
                            childData.add(permissionData);
                        }
                        break;
                    }
                }
            }
        } else {
            // With no flags set, the Permissions group and its child list are removed at the same
            // index so the two lists stay aligned.
            for(int i = 0; i < groupData.size(); i++) {
                if (groupData.get(i).get(ATTR_GROUP_NAME).getStringId() == R.string.permissions) {
                    groupData.remove(i);
                    childData.remove(i);
                    break;
                }
            }
        }

        // Runs on every path so the list reflects whatever was inserted, replaced or removed
        // above.
        mMenuAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Syncs the drawer toggle icon with the drawer's state after any restored state has been
        // applied.
        mDrawerToggle.syncState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // these request codes are handled by the base activity
        if (requestCode == 65659
                || requestCode == 65660
                || requestCode == 65661
                || requestCode == 65662) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == ACTIVITY_RESULT_ENABLE_APP_USAGE_STATS) {
                presenter.updateButtonStates();
                updatePermissionButtons();
        } else if (requestCode == ACTIVITY_RESULT_ENABLE_LOC_TRACK_REQ_CODE || requestCode == ACTIVITY_RESULT_ENABLE_ACC_SERVICE_REQ_CODE) {
                presenter.updateButtonStates();
                updatePermissionButtons();
        } else if (requestCode == ACTIVITY_RESULT_ENABLE_VPN_REQ_CODE) {
            // The VPN consent outcome is taken only from the result code: RESULT_OK means granted,
            // anything else denied.
            if (presenter != null) {
                if (resultCode == RESULT_OK)
                    presenter.onVpnPermissionGranted();
                else presenter.onVpnPermissionDenied();
            }
        }
        // any other code is a fragment's request, which the base activity hands on to it
        else super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void exitOnError() {
        // On API 23 and later PermissionActivity is started in a new task, or brought to the front
        // if already running; on every version this activity finishes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final Intent permissionIntent = new Intent(this, PermissionActivity.class);
            permissionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            permissionIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(permissionIntent);
        }
        finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved before super so the drawer selection survives recreation and onCreate can check
        // the same row again.
        outState.putLong(SAVED_STATE_KEY_MENU_POSITION, mPackedPosition);

        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the first look, so the home button opens and closes the drawer.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        switch (item.getItemId()) {
            // The app's own home id is consumed without any action; any other item goes to the
            // superclass.
            case R.id.home:
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    public void showErrorRetry() {

    }

    @Override
    public void showWebPage(int docTitleId, final String url, HashMap<String, String> tokens) {
        // The request is posted as a sticky event before the page activity starts, so that
        // activity can read it once it subscribes.
        eventBus.postSticky(new BusEvents.HtmlContentRequestEvent(
            getString(docTitleId),
            url,
            tokens));

        startActivity(new Intent(getApplicationContext(), HtmlScreenActivity.class));
        // The drawer closes after the page activity is started, for every item that opens a page
        // through here.
        mDrawerLayout.closeDrawers();
    }
}
