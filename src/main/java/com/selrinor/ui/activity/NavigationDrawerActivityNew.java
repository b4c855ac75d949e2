/*
 * Shows one HomeFragment at a time in main_container, each with a Bundle whose "url" entry names
 * the page to show. Two menus drive it: the NavigationView menu through onNavigationItemSelected,
 * and an ExpandableListView built from headerList and childList through its group and child click
 * listeners. Each page choice follows the same order: set the toolbar title, replace the shared
 * arg field with a fresh Bundle holding the URL, then call replaceFragment, which hands arg to the
 * new fragment. Institute name, logo URL, user id and the visible-item string all come from
 * PrefUtils preferences, and logout clears them.
 */
package com.selrinor.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.ui.base.BaseActivity;
import com.base.utils.PrefUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selrinor.R;
import com.selrinor.model.NavModelItem;
import com.selrinor.ui.fragment.HomeFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NavigationDrawerActivityNew extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    @BindView(R.id.imgMenu)
    ImageView mImgMenu;

    @BindView(R.id.txtTitle)
    TextView mTxtTitle;

    @BindView(R.id.drawer_layout)
    DrawerLayout drawer;

    private TextView mTxtName, mTxtEmail;

    private FrameLayout mLayoutImage;

    /**
     * Arguments for the next fragment. replaceFragment reads this field when it is called, so each
     * branch must assign it first. Branches build a new Bundle rather than editing this one, so a
     * fragment already shown keeps its own arguments.
     */
    Bundle arg = new Bundle();
    ImageView imgLogo;
    /**
     * Raw string from the pref_config_array preference, or empty when that preference is missing.
     * prepareMenuData runs substring tests on it to decide which optional entries appear.
     */
    String visibleItemList = "";
    ImageView imgCamera;

    @BindView(R.id.expandableListView)
    ExpandableListView expandableListView;

    CustomExpandableListAdapter expandableListAdapter;

    /**
     * Top-level drawer entries in display order. Group positions reported by the
     * ExpandableListView index into this list.
     */
    List<NavModelItem> headerList = new ArrayList<>();

    /**
     * Children per group, keyed by the header NavModelItem instance. Only the Inbox header is ever
     * put here, so the lookup for any other group returns null.
     */
    HashMap<NavModelItem, List<NavModelItem>> childList = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the annotated fields and wires the imgMenu click handler. It runs after
        // super.onCreate, and the binding throws if a required view id is absent from the window.
        ButterKnife.bind(this);
        if (isToolbarAvailable()) {
            setSupportActionBar(getToolbar());
            getSupportActionBar().setTitle("Dashboard");
            // With the menu icon as the up indicator, the up button acts as a drawer toggle,
            // handled in onOptionsItemSelected.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu);
        }
        mTxtTitle.setText("Dashboard");
        NavigationView navigationView = findViewById(R.id.nav_view);
        // The logo and name views live in the NavigationView's first header view, so they are
        // looked up there rather than in the activity layout.
        View header = navigationView.getHeaderView(0);
        imgLogo = header.findViewById(R.id.imgLogo);
        mTxtName = header.findViewById(R.id.txtName);
        mLayoutImage = header.findViewById(R.id.layoutImg);
        // This is read before prepareMenuData runs, because that method decides the optional
        // entries from it.
        visibleItemList = PrefUtils.getPrefString(this, "pref_config_array", "");

        Glide.with(imgLogo.getContext())
                .load(PrefUtils.getPrefString(this, "pref_logo_url", ""))
                .asBitmap().placeholder(R.drawable.logo)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imgLogo);

        mTxtName.setText(PrefUtils.getPrefString(this, "pref_institute_name", ""));
        navigationView.setNavigationItemSelectedListener(this);
        // Fills the initial arg with the dashboard URL, which appends the stored user id (empty
        // when none is stored). This must happen before the first HomeFragment is shown.
        arg.putString("url", "https://learnportal.example/api/login/" + PrefUtils.getPrefString(this, "pref_user_id", ""));
        replaceFragment("", new HomeFragment());

        // prepareMenuData must come first, because populateExpandableList hands headerList and
        // childList to the adapter.
        prepareMenuData();
        populateExpandableList();
    }

    @Override
    public void onBackPressed() {
        // When the drawer is open, back only closes it. The normal back handling runs only when
        // the drawer is already closed.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.navigation_drawer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's up button, given the menu icon in onCreate. It opens
        // or closes the drawer the same way the imgMenu click does.
        if (item.getItemId() == android.R.id.home) {
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                drawer.openDrawer(GravityCompat.START);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Uses the nav_* ids of the NavigationView menu, not the nav_*_1 ids used by the
        // expandable list. The one exception is nav_logout_1, which both menus share.
        int id = item.getItemId();

        // Each branch sets the title, replaces arg with a fresh Bundle holding that page's URL,
        // and shows a new HomeFragment. Only the dashboard URL appends the stored user id.
        if (id == R.id.nav_dashboard) {
            mTxtTitle.setText("Dashboard");
            arg = new Bundle();
            arg.putString("url", "https://learnportal.example/api/login/" + PrefUtils.getPrefString(this, "pref_user_id", ""));
            replaceFragment("", new HomeFragment());
        } else if (id == R.id.nav_mytest) {
            mTxtTitle.setText("My Test");
            arg = new Bundle();
            arg.putString("url", "https://learnportal.example/student/test");
            replaceFragment("", new HomeFragment());
        } else if (id == R.id.nav_report) {
            mTxtTitle.setText("Report");
            arg = new Bundle();
            arg.putString("url", "https://learnportal.example/student/report");
            replaceFragment("", new HomeFragment());
        }  else if (id == R.id.nav_ask_expert) {
            mTxtTitle.setText("Ask an Expert");
            arg = new Bundle();
            arg.putString("url", "https://learnportal.example/student/expert");
            replaceFragment("", new HomeFragment());
        } else if (id == R.id.nav_bookmark) {
            mTxtTitle.setText("Bookmark");
            arg = new Bundle();
            arg.putString("url", "https://learnportal.example/student/bookmark");
            replaceFragment("", new HomeFragment());
        }  else if (id == R.id.nav_buy_package) {
            mTxtTitle.setText("Buy Package");
            arg = new Bundle();
            arg.putString("url", "https://learnportal.example/student/buy");
            replaceFragment("", new HomeFragment());
        } else if (id == R.id.nav_apply_coupon) {
            mTxtTitle.setText("Apply Coupon");
            arg = new Bundle();
            arg.putString("url", "https://learnportal.example/student/coupon/apply");
            replaceFragment("", new HomeFragment());
        } else if (id == R.id.nav_inbox) {
            mTxtTitle.setText("Inbox");
            arg = new Bundle();
            arg.putString("url", "https://learnportal.example/student/inbox");
            replaceFragment("", new HomeFragment());
        }else if (id == R.id.nav_upload) {
            mTxtTitle.setText("Upload");
            arg = new Bundle();
            arg.putString("url", "https://learnportal.example/student/test/upload");
            replaceFragment("", new HomeFragment());
        } else if (id == R.id.nav_profile) {
            mTxtTitle.setText("Profile");
            arg = new Bundle();
            arg.putString("url", "https://learnportal.example/student/profile/manage");
            replaceFragment("", new HomeFragment());
        } else if (id == R.id.nav_logout_1) {
            // This only opens a confirmation dialog. Nothing is cleared until the user confirms.
            logout();
        }

        // The drawer closes for every item, including ids that match no branch. Returning true
        // shows the item as selected.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Replaces whatever is in main_container with the given fragment, using an open transition.
     * The fragment receives the arg Bundle as it stands at the moment of the call.
     */
    public void replaceFragment(String tag, Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.main_container, fragment);
        // Arguments must be set before the fragment is attached. commit schedules the transaction
        // instead of running it at once, so setting them after replace but before commit still
        // takes effect.
        fragment.setArguments(arg);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
    }

    private void logout() {
        // A null listener on the negative button just dismisses the dialog. Confirming clears
        // every stored preference, opens SignInActivity, and finishes this activity so back does
        // not return to it.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.confirm))
                .setMessage(getString(R.string.confirm_logout))
                .setNegativeButton(getString(R.string.no), null)
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PrefUtils.cleanAllPreferences(NavigationDrawerActivityNew.this);
                        startActivity(new Intent(NavigationDrawerActivityNew.this, SignInActivity.class));
                        finish();

                    }
                })
                .create()
                .show();
    }

    /**
     * Reached through the binding class's listener on imgMenu. It closes the drawer when it is
     * open and opens it otherwise.
     */
    @OnClick({R.id.imgMenu})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.imgMenu:
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    drawer.openDrawer(GravityCompat.START);
                }
                break;
        }
    }



    @Override
    protected int getResourceLayout() {
        return R.layout.activity_navigation_drawer;

    }


    /**
     * Builds headerList in this order: Dashboard, My Test, Report, optional Ask an Expert,
     * Bookmark, optional Apply Coupon and Buy Package, Inbox with three children, Profile, Log
     * Out. Entries carry the nav_*_1 resource ids that the group click switch matches.
     */
    private void prepareMenuData() {
        NavModelItem modelItem = new NavModelItem(R.id.nav_dashboard_1, "Dashboard", R.drawable.ic_home);
        headerList.add(modelItem);

        modelItem = new NavModelItem(R.id.nav_mytest_1, "My Test", R.drawable.ic_clipboards);
        headerList.add(modelItem);

        modelItem = new NavModelItem(R.id.nav_report_1, "Report", R.drawable.ic_line_chart);
        headerList.add(modelItem);

        // Optional entries use contains, a substring match. For example, a stored string "41,51"
        // shows Ask an Expert and Apply Coupon but not Buy Package, and an empty string shows none
        // of them.
        if (!TextUtils.isEmpty(visibleItemList) && visibleItemList.contains("51")) {
            modelItem = new NavModelItem(R.id.nav_ask_expert_1, "Ask an Expert", R.drawable.ic_man_user);
            headerList.add(modelItem);
        }

        modelItem = new NavModelItem(R.id.nav_bookmark_1, "Bookmark", R.drawable.ic_bookmark);
        headerList.add(modelItem);

        if (!TextUtils.isEmpty(visibleItemList) && visibleItemList.contains("41")) {
            modelItem = new NavModelItem(R.id.nav_apply_coupon_1, "Apply Coupon", R.drawable.ic_cloud);
            headerList.add(modelItem);
        }

        if (!TextUtils.isEmpty(visibleItemList) && visibleItemList.contains("42")) {
            modelItem = new NavModelItem(R.id.nav_buy_package_1, "Buy Package", R.drawable.ic_paper_plane);
            headerList.add(modelItem);
        }
        // The inbox group uses id 1 and expands into its own child entries
        modelItem = new NavModelItem(1, "Inbox", R.drawable.ic_close_envelope);
        headerList.add(modelItem);
        // Child ids 11, 12 and 13 are the values the child click switch uses to pick the Compose,
        // Inbox and Sent pages.
        List<NavModelItem> insideModelItemList = new ArrayList<>();
        NavModelItem navModelItem = new NavModelItem(11, "Compose", R.drawable.ic_line_chart);
        insideModelItemList.add(navModelItem);
        navModelItem = new NavModelItem(12, "Inbox", R.drawable.ic_line_chart);
        insideModelItemList.add(navModelItem);
        navModelItem = new NavModelItem(13, "Sent", R.drawable.ic_line_chart);
        insideModelItemList.add(navModelItem);
        Log.d("API123","here");
        // The Inbox header instance itself is the key. The child listener finds these children by
        // looking up headerList.get(groupPosition), which returns that same instance.
        childList.put(modelItem,insideModelItemList);


        modelItem = new NavModelItem(R.id.nav_profile_1, "Profile", R.drawable.ic_man_user);
        headerList.add(modelItem);


        // Log Out carries nav_logout_1, the same id onNavigationItemSelected checks, so both menus
        // reach logout.
        modelItem = new NavModelItem(R.id.nav_logout_1, "Log Out", R.drawable.ic_logout);
        headerList.add(modelItem);
    }

    /**
     * Sets the adapter on the bound expandableListView, then installs the group and child click
     * listeners, both of which read headerList and childList.
     */
    private void populateExpandableList() {
        expandableListAdapter = new CustomExpandableListAdapter(this, headerList, childList);
        expandableListView.setAdapter(expandableListAdapter);


        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Switches on the id of the tapped header. Inbox, with id 1, matches no case, so
                // tapping it changes no page.
                switch (headerList.get(groupPosition).id) {
                    case R.id.nav_dashboard_1:
                        mTxtTitle.setText("Dashboard");
                        arg = new Bundle();
                        arg.putString("url", "https://learnportal.example/api/login/" +
                                PrefUtils.getPrefString(NavigationDrawerActivityNew.this, "pref_user_id", ""));
                        replaceFragment("", new HomeFragment());
                        break;
                    case R.id.nav_mytest_1:
                        mTxtTitle.setText("My Test");
                        arg = new Bundle();
                        arg.putString("url", "https://learnportal.example/student/test");
                        replaceFragment("", new HomeFragment());
                        break;
                    case R.id.nav_report_1:
                        mTxtTitle.setText("Report");
                        arg = new Bundle();
                        arg.putString("url","https://learnportal.example/student/report");
                        replaceFragment("", new HomeFragment());
                        break;
                    case R.id.nav_ask_expert_1:
                        mTxtTitle.setText("Ask an Expert");
                        arg = new Bundle();
                        arg.putString("url", "https://learnportal.example/student/expert");
                        replaceFragment("", new HomeFragment());

                        break;
                    case R.id.nav_bookmark_1:
                        mTxtTitle.setText("Bookmark");
                        arg = new Bundle();
                        arg.putString("url", "https://learnportal.example/student/bookmark");
                        replaceFragment("", new HomeFragment());
                        break;

                    case R.id.nav_buy_package_1:
                        mTxtTitle.setText("Buy Package");
                        arg = new Bundle();
                        arg.putString("url", "https://learnportal.example/student/buy");
                        replaceFragment("", new HomeFragment());
                        break;

                    case R.id.nav_apply_coupon_1:
                        mTxtTitle.setText("Apply Coupon");
                        arg = new Bundle();
                        arg.putString("url","https://learnportal.example/student/coupon/apply");
                        replaceFragment("", new HomeFragment());
                        break;

                        case R.id.nav_upload_1:
                        mTxtTitle.setText("Upload");
                        arg = new Bundle();
                        arg.putString("url","https://learnportal.example/student/upload");
                        replaceFragment("", new HomeFragment());
                        break;
                    case R.id.nav_profile_1:
                        mTxtTitle.setText("Profile");
                        arg = new Bundle();
                        arg.putString("url", "https://learnportal.example/student/profile/manage");
                        replaceFragment("", new HomeFragment());
                        break;
                    case R.id.nav_logout_1:
                        logout();
                        break;
                }
                // Keep the drawer open when the inbox group is tapped so its children can be chosen
                if (headerList.get(groupPosition).id != 1)
                    drawer.closeDrawer(GravityCompat.START);
                // Returning false leaves the click to the ExpandableListView, which expands or
                // collapses a group that has children, such as Inbox.
                return false;
            }
        });

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
                // A null lookup means the group has no children. In that case nothing changes and
                // the drawer stays open.
                if (childList.get(headerList.get(groupPosition)) != null) {
                       NavModelItem modelItem =  childList.get(headerList.get(groupPosition)).get(childPosition);
                       // The title is set from the child's name before the switch, so Compose,
                       // Inbox or Sent becomes the title.
                       mTxtTitle.setText(modelItem.name);


                        // Ids 11, 12 and 13 match the children built in prepareMenuData. Any other
                        // id changes only the title.
                        switch (modelItem.id) {
                            case 11:
                                arg = new Bundle();
                                arg.putString("url", "https://learnportal.example/student/inbox/create");
                                replaceFragment("", new HomeFragment());
                                break;
                            case 12:
                                arg = new Bundle();
                                arg.putString("url", "https://learnportal.example/student/inbox");
                                replaceFragment("", new HomeFragment());
                                break;
                            case 13:
                                arg = new Bundle();
                                arg.putString("url", "https://learnportal.example/student/inbox/sent");
                                replaceFragment("", new HomeFragment());
                                break;
                        }

                    // The drawer closes only after a child entry was found.
                    drawer.closeDrawer(GravityCompat.START);
                }

                // Returning false reports the child click as not consumed by this listener.
                return false;
            }
        });
    }
}
