/*
 * Shows the details of one call recording and offers actions on it through a menu list. The
 * actions are save, upload to or fetch from a linked cloud service, edit comments, delete, share,
 * call, view call history and manage the contact's list memberships. The recording comes either
 * from the newest stored recording (the load-last extra) or from launch-intent extras, which
 * createIntent writes under the keys loadRecording reads back. onCreate prepares theme icons,
 * dialogs, the cloud connection and the storage, setupViews loads the recording and wires the
 * player and ad banner, and onResume re-reads the record and rebuilds the menu. Storage reads are
 * bracketed by open and close calls, and processing and cloud downloads run on new threads behind
 * a progress dialog.
 */
package com.auto.call.recordermohicore;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.auto.call.recordermohi.R;
import com.auto.call.recordermohicore.ads.AdBanner;
import com.auto.call.recordermohicore.ads.AdBannerFactory;
import com.auto.call.recordermohicore.cloud.CloudService;
import com.auto.call.recordermohicore.cloud.CloudServiceFactory;
import com.auto.call.recordermohicore.player.PlayerActivity;
import com.auto.call.recordermohicore.player.PlayerActivityLowLevel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RecordingDetailsActivity extends AppCompatActivity {

    // region Variables
    private Intent m_CurrentIntent;
    /**
     * Local path of the shown recording, taken from the stored record or the "path" extra; sharing
     * and local playback use it.
     */
    String m_RecordingPath;
    long m_ContactId;
    String m_ContactKey;
    /**
     * Storage id of the shown recording; onResume only overwrites it when the launch intent
     * carries an "id" extra of 0 or more, so an id found through load-last is kept.
     */
    int m_RecordingId;
    private int m_IconContact;
    private int m_IconContactMedium;
    private int m_IconPlay;
    private int m_IconTrash;
    private int m_IconShare;
    private int m_IconSave;
    private int m_IconEdit;
    private int m_IconCall;
    private int m_IconAutoSaveTo;
    private int m_IconDeleteFromAutoSave;
    private int m_IconContactAdd;
    private int m_IconContactRemove;
    private int m_iconCallsHistoryRes;
    private int m_IconUploadToDropBox;
    private int m_IconSaveOffline;
    private int m_IconNavigationBack;

    SharedPreferences m_Prefs = null;
    SharedPreferences m_DefaultPrefs = null;

    CommentStore m_RecordingStorage;

    DialogHelper progressHelper;
    ProgressDialog m_ProcessingDialog;
    DownloadProgressDialog downloadDialog;

    MobileNetworkChecker m_NetworkChecker;

    AlertDialog m_ErrorDialog;

    /**
     * Folder for downloaded cloud copies, rebuilt by loadRecording as the recording_path
     * preference plus "/.tmp".
     */
    private String m_TempFolderPath;
    /**
     * Reset to false by every loadRecording; fetchRecording runs the network check first while it
     * is false and downloads directly once it is true.
     */
    boolean m_RecordingSaved;
    String m_CommentSubject = "";

    Resources m_AppResources = null;
    Resources m_Resources = null;

    Handler m_UiHandler = null;
    /**
     * True when the activity was opened with the count_down extra; it starts the timer, marks
     * share as pro-only for non-pro users and lets onPause finish the activity.
     */
    boolean m_CountDown = false;
    boolean m_CountDownFinished = false;
    /**
     * Together with m_CountDown, makes onPause finish the activity.
     */
    boolean m_FinishOnPause = false;
    private boolean m_LoadLast;
    /**
     * Read only in onCreate, so a later onNewIntent keeps the first intent's value; finishOrGoHome
     * uses it to return to the main screen.
     */
    private boolean m_BackToMain = false;

    /**
     * Set in every onResume and returned by getInstance, so it refers to the details screen that
     * resumed most recently.
     */
    static RecordingDetailsActivity m_Instance = null;

    /**
     * Menu titles and icons are kept as two lists of equal length, where the entry at the same
     * index in each list forms one menu row.
     */
    private ArrayList<String> m_MenuTitles;
    private ArrayList<Integer> m_MenuIcons;
    private DetailsMenuAdapter m_MenuAdapter;

    /**
     * The record shown and acted on; loadRecording builds it and onResume replaces it with the
     * stored copy.
     */
    CallRecord m_Rec;
    private RecordingFragmentPlaceholder m_RecordingFragment;

    private BroadcastReceiver settingsRefreshedReceiver;

    // we keep track if we called this from the history screen
    private String m_CalledFrom = "";

    boolean fromHistory;
    boolean fromDialer;

    CloudService m_Cloud;
    // endregion

    // ======================================================================
    //  Callbacks
    // ======================================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so whatever it prepares is in place before the base activity
        // is set up.
        BroadcastHelper.beforeCreate(this);
        super.onCreate(savedInstanceState);
        Log.d("RecDetailsActivity", "On Create");

        // The order of these attributes fixes the indices read below: index 0 is contactIcon and
        // index 15 is navigationBackIcon. Inserting or reordering an attribute means shifting
        // every index after it.
        TypedArray ta = getTheme().obtainStyledAttributes(new int[]{
                R.attr.contactIcon,
                R.attr.contactMedIcon,
                R.attr.detailsPlay,
                R.attr.trashIcon,
                R.attr.shareIcon,
                R.attr.saveIcon,
                R.attr.editIcon,
                R.attr.callIcon,
                R.attr.autosaveAddIcon,
                R.attr.autosaveRemoveIcon,
                R.attr.contactAddIcon,
                R.attr.contactRemoveIcon,
                R.attr.historyIcon,
                // cloud
                R.attr.cloudUploadIcon,
                R.attr.pinIcon,
                R.attr.navigationBackIcon
        });

        // A default of 0 means an attribute the current theme does not define leaves that icon id
        // at 0.
        m_IconContact = ta.getResourceId(0, 0);
        m_IconContactMedium = ta.getResourceId(1, 0);
        m_IconPlay = ta.getResourceId(2, 0);
        m_IconTrash = ta.getResourceId(3, 0);
        m_IconShare = ta.getResourceId(4, 0);
        m_IconSave = ta.getResourceId(5, 0);
        m_IconEdit = ta.getResourceId(6, 0);
        m_IconCall = ta.getResourceId(7, 0);
        m_IconAutoSaveTo = ta.getResourceId(8, 0);
        m_IconDeleteFromAutoSave = ta.getResourceId(9, 0);
        m_IconContactAdd = ta.getResourceId(10, 0);
        m_IconContactRemove = ta.getResourceId(11, 0);
        m_iconCallsHistoryRes = ta.getResourceId(12, 0);
        // cloud
        m_IconUploadToDropBox = ta.getResourceId(13, 0);
        m_IconSaveOffline = ta.getResourceId(14, 0);
        m_IconNavigationBack = ta.getResourceId(15, 0);
        // Recycled only after all sixteen ids are read, because the TypedArray must not be used
        // after recycle.
        ta.recycle();

        progressHelper = new DialogHelper(this);
        m_Resources = getResources();
        m_NetworkChecker = new MobileNetworkChecker(this);

        // create the error dialog
        // which is used throughout the lifetime of this activity
        AlertDialog.Builder aBuilder = new AlertDialog.Builder(this);
        aBuilder.setPositiveButton(m_Resources.getString(R.string.ok), new ErrorDialogOkListener(this));
        // Built once here; showError later only swaps its title and message before showing it
        // again.
        m_ErrorDialog = aBuilder.create();

        // get default preferences
        m_DefaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        // The layout must be set before the toolbar and ad container can be found by id.
        setContentView(R.layout.activity);
        BroadcastHelper.afterSetContentView(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // add the main fragment,
        // the rest is set up in the setupViews method
        FragmentTransaction fT = getSupportFragmentManager().beginTransaction();
        // The fragment is only added here, and its views are not there until the transaction has
        // run, so views inside it are looked up later in setupViews and loadRecording.
        m_RecordingFragment = new RecordingFragmentPlaceholder();
        fT.add(R.id.content, m_RecordingFragment);
        fT.commit();

        // initialize the cloud service
        m_Cloud = new CloudServiceFactory(this).createService();

        // The factory may return null when no cloud service is available, which is why every use
        // of m_Cloud checks for null first.
        if (m_Cloud != null) {
            m_Cloud.connect();
        }

        // since we want to know where we came from
        // we save it to a member variable
        m_LoadLast = getIntent().getBooleanExtra("load-last", false);
        m_CountDown = getIntent().getBooleanExtra("count_down", false);
        m_BackToMain = getIntent().getBooleanExtra("back-to-main", false);

        // Created last; it is opened and closed around each read, not held open.
        m_RecordingStorage = new CommentStore(this);
    }

    /**
     * Loads the recording before wiring the controls, so the click listeners act on a record that
     * is already set.
     */
    public void setupViews() {
        // load the recording info first
        loadRecording();

        ImageButton playButton = (ImageButton) m_RecordingFragment.findView(R.id.btnPlay);
        playButton.setOnClickListener(new PlayButtonClickListener(this));

        View playerView = m_RecordingFragment.findView(R.id.playerView);
        playerView.setOnClickListener(new PlayerViewClickListener(this));

        // region instantiate ads
        // ---------------------------
        // Ads
        // ---------------------------
        adBanner = AdBannerFactory.create(this, m_DefaultPrefs, (ViewGroup) findViewById(R.id.adContainer2));

        // call banner creator
        adBanner.load();
        // endregion
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up/Home button is handled, but true is returned for every item, so no selection
        // reaches the default handling.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // In count-down mode Up always goes to the main activity, whatever the load-last
                // and back-to-main flags say.
                if (m_CountDown) {
                    goToMainActivity();
                } else {
                    finishOrGoHome();
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        adBanner.destroy();
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The new intent is kept in m_CurrentIntent because getIntent() would still return the
        // first one; getLaunchIntent then returns this intent to loadRecording and onResume.
        // back-to-main is not re-read here.
        m_LoadLast = intent.getBooleanExtra("load-last", false);
        m_CountDown = intent.getBooleanExtra("count_down", false);
        m_CurrentIntent = intent;
        loadRecording();
    }

    public void startCountDown() {
        // start timer for counting down
        // create handler
        m_UiHandler = new CountDownHandler(this);

        // Runs for 10000 ms with a tick every 1000 ms, so ten one-second ticks; the handler is
        // created first so it exists before the timer starts.
        new DetailsCountDownTimer(this, 10000L, 1000L).start();
    }

    /**
     * Maps a generic cloud string to the variant for the linked service. Type 0 keeps the given
     * id, and type 1 switches to the matching gdrive id. For example, rec_detail_dropbox_upload
     * with type 1 becomes rec_detail_gdrive_upload. An unknown id, another type or no cloud
     * service returns stringId unchanged.
     */
    int resolveCloudStringId(int stringId) {
        if (m_Cloud != null) {
            switch (stringId) {
                case R.string.save_to_dropbox_too:
                    switch (m_Cloud.getServiceType()) {
                        case 0:
                            return R.string.save_to_dropbox_too;
                        case 1:
                            return R.string.save_to_gdrive_too;
                    }
                    break;
                case R.string.save_always_dropbox:
                    switch (m_Cloud.getServiceType()) {
                        case 0:
                            return R.string.save_always_dropbox;
                        case 1:
                            return R.string.save_always_gdrive;
                    }
                    break;
                case R.string.failed_to_download_from_dropbox:
                    switch (m_Cloud.getServiceType()) {
                        case 0:
                            return R.string.failed_to_download_from_dropbox;
                        case 1:
                            return R.string.failed_to_download_from_gdrive;
                    }
                    break;
                case R.string.failed_to_delete_from_dropbox:
                    switch (m_Cloud.getServiceType()) {
                        case 0:
                            return R.string.failed_to_delete_from_dropbox;
                        case 1:
                            return R.string.failed_to_delete_from_gdrive;
                    }
                    break;
                case R.string.delete_recording_dropbox_and_device:
                    switch (m_Cloud.getServiceType()) {
                        case 0:
                            return R.string.delete_recording_dropbox_and_device;
                        case 1:
                            return R.string.delete_recording_gdrive_and_device;
                    }
                    break;
                case R.string.rec_detail_dropbox_upload:
                    switch (m_Cloud.getServiceType()) {
                        case 0:
                            return R.string.rec_detail_dropbox_upload;
                        case 1:
                            return R.string.rec_detail_gdrive_upload;
                    }
                    break;
            }
        }
        return stringId;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume so getInstance returns this activity while it is in front.
        m_Instance = this;
        // since the user can edit the recording
        // we have to load the updated info into the activity again
        AppTracker.getInstance(this).refresh();
        adBanner.resume();

        // A missing "id" extra reads as -1 and leaves m_RecordingId unchanged, which keeps the id
        // loadRecording took from the last recording.
        int recordingId = getLaunchIntent().getIntExtra("id", -1);
        if (recordingId > -1) {
            m_RecordingId = recordingId;
        }

        TextView call_subject_tv = (TextView) findViewById(R.id.call_subject);
        String call_subject = "";
        // The finally block closes the storage even when a read throws, so it is never left open.
        try {
            m_RecordingStorage.open();
            call_subject = m_RecordingStorage.getSubject(m_RecordingId);
            m_Rec = m_RecordingStorage.getRecording(m_RecordingId);
        } finally {
            m_RecordingStorage.close();
        }

        // An empty subject hides the subject view instead of showing a blank line.
        if (call_subject.length() == 0) {
            call_subject_tv.setVisibility(View.GONE);
        } else {
            call_subject_tv.setVisibility(View.VISIBLE);
            call_subject_tv.setText(call_subject);
        }

        // A new receiver is registered on every resume and unregistered in onPause, so at most one
        // is active while the screen is in front.
        settingsRefreshedReceiver = new SyncFinishedReceiver(this);
        IntentFilter intFilter = new IntentFilter("com.solsalia.broadcast.sync.finished");
        LocalBroadcastManager.getInstance(this).registerReceiver(settingsRefreshedReceiver, intFilter);

        // The record is read again and the menu built only for a valid id; if the storage has no
        // row for that id, the activity closes before any menu is built.
        if (m_RecordingId > -1) {
            try {
                m_RecordingStorage.open();
                m_Rec = m_RecordingStorage.getRecording(m_RecordingId);
            } finally {
                m_RecordingStorage.close();
            }
            if (m_Rec == null) {
                finish();
                return;
            }
            buildMenuOptions();
        }
    }

    /**
     * Loads the recording, either the last one or the one described by the launch intent,
     * and shows its contact photo and call type.
     */
    public void loadRecording() {

        // Cleared on every load so a timer from an earlier load does not count as finished for
        // this recording.
        m_CountDownFinished = false;
        // Check if this is called from the intent to count down
        if (m_CountDown) {
            startCountDown();
        }

        // vars that hold the intent data
        int _id;
        String _name;
        String _number;
        long _time;
        String _path;
        String _contactKey;
        long _contactId;
        int _status;
        int _callType;
        int _cloudLocation;
        String _cloudPath;
        String _metaPath;

        int _duration;

        // In load-last mode the newest stored recording replaces the intent data; its call type is
        // the only local that is used afterwards.
        if (m_LoadLast) {
            m_RecordingStorage.open();

            m_Rec = m_RecordingStorage.getLastRecording();
            // With no recording stored yet the screen cannot show anything, so it goes to the main
            // activity; the storage is closed before returning because it was opened above.
            if (m_Rec == null) {
                // there is no recording to load yet,
                // so we go to the main activity like when we press the home button
                goToMainActivity();

                m_RecordingStorage.close();

                return;
            }

            // The contact is resolved first so the key and id copied below match the current
            // contacts.
            m_Rec.resolveContact(this);

            m_RecordingId = m_Rec.getId();
            m_RecordingPath = m_Rec.getPath();
            m_ContactKey = m_Rec.getContactKey();
            m_ContactId = m_Rec.getContactId();

            m_CommentSubject = m_RecordingStorage.getSubject(m_RecordingId);

            m_RecordingStorage.close();
            _callType = m_Rec.getCallType();

        } else {
            // we destruct the intent data
            Intent callingIntent = getLaunchIntent();

            // Missing extras fall back to defaults: id -1, time 0, status -1, contact id 0, call
            // type 0, duration -1 and cloud location 0. The keys match those written by
            // createIntent.
            _id = callingIntent.getIntExtra("id", -1);
            m_RecordingId = _id;
            _name = callingIntent.getStringExtra("name");
            _number = callingIntent.getStringExtra("phoneNumber");
            _path = callingIntent.getStringExtra("path");
            m_RecordingPath = _path;
            _time = callingIntent.getLongExtra("time", 0);
            _status = callingIntent.getIntExtra("status", -1);
            _contactKey = callingIntent.getStringExtra("contactkey");
            m_ContactKey = _contactKey;
            _contactId = callingIntent.getLongExtra("contactid", 0);
            m_ContactId = _contactId;
            _callType = callingIntent.getIntExtra("call_type", 0);
            _duration = callingIntent.getIntExtra("call_duration", -1);
            _cloudLocation = callingIntent.getIntExtra("cloud_location", 0);
            _cloudPath = callingIntent.getStringExtra("cloud_path");
            _metaPath = callingIntent.getStringExtra("cloud_meta_path");

            // A missing "called_from" becomes an empty string, so buildMenuOptions can call equals
            // on it without a null check.
            if (callingIntent.getStringExtra("called_from") != null) {
                m_CalledFrom = callingIntent.getStringExtra("called_from");
            } else {
                m_CalledFrom = "";
            }

            // save the comment subject in a member variable
            m_RecordingStorage.open();
            m_CommentSubject = m_RecordingStorage.getSubject(m_RecordingId);
            m_RecordingStorage.close();

            // The record is rebuilt from the extras plus the stored subject, since the intent
            // carries no comment data.
            m_Rec = new CallRecord(
                    getBaseContext(),
                    _id,
                    _name,
                    _path,
                    _number,
                    _time,
                    _status,
                    _contactKey,
                    _contactId,
                    _callType,
                    _duration,
                    m_CommentSubject,
                    _cloudLocation,
                    _cloudPath,
                    _metaPath
            );
        }
        m_AppResources = getResources();
        // For example, a recording_path of "Calls" gives "Calls/.tmp"; without the preference,
        // BroadcastHelper.defaultRecordingPath is used.
        m_TempFolderPath = String.format("%s/%s",
                m_DefaultPrefs.getString("recording_path", BroadcastHelper.defaultRecordingPath),
                ".tmp");
        m_RecordingSaved = false;

        // m_ContactKey is set in both branches above, so the photo always matches the loaded
        // recording.
        loadContactPhoto(m_ContactKey);
        setCallTypeIcon(_callType);
    }

    /**
     * The character class allows only digits, '#', '*' and '+', so "+15550100" passes and
     * "Private" fails. The length check is needed because the pattern's '*' would also accept an
     * empty string.
     */
    private boolean isPhoneNumber() {
        return ((m_Rec != null) && (m_Rec.getPhoneNumber() != null) &&
                (m_Rec.getPhoneNumber().length() != 0) && (m_Rec.getPhoneNumber().matches("[[0-9][#][*][+]]*")));
    }

    /**
     * Rebuilds both lists from scratch on each call, so entries reflect the record's current
     * status, cloud state, pro status and list memberships.
     */
    final void buildMenuOptions() {
        // build the ArrayList for displaying the list
        m_MenuTitles = new ArrayList<>();
        m_MenuIcons = new ArrayList<>();

        // add options

        // an unsaved recording gets the save option
        if (m_Rec.getStatus() == 0) {
            m_MenuTitles.add(m_AppResources.getString(R.string.save));
            m_MenuIcons.add(m_IconSave);
        } else {
            if (m_Cloud != null && m_Cloud.isLinked() && m_Rec.isLocal()
                    && !m_Rec.isInCloud() && !m_Rec.isUploading()) {
                m_MenuTitles.add(m_AppResources.getString(resolveCloudStringId(R.string.rec_detail_dropbox_upload)));
                m_MenuIcons.add(m_IconUploadToDropBox);
            }

            if (m_Cloud != null && m_Cloud.isLinked() && !m_Rec.isLocal() &&
                    m_Rec.isInCloud()) {
                m_MenuTitles.add(m_AppResources.getString(R.string.rec_detail_offline));
                m_MenuIcons.add(m_IconSaveOffline);
            }
        }

        m_MenuTitles.add(m_AppResources.getString(R.string.rec_detail_edit_comment));
        m_MenuIcons.add(m_IconEdit);

        m_MenuTitles.add(m_AppResources.getString(R.string.delete));
        m_MenuIcons.add(m_IconTrash);

        // Share is marked pro-only only for non-pro users in count-down mode; its icon is added
        // after the if/else so both branches keep the lists aligned.
        if (!PrefsHelper.isPro(this) && m_CountDown) {
            m_MenuTitles.add(m_AppResources.getString(R.string.share) + " (" + m_AppResources.getString(R.string.only_in_pro) + ")");
        } else {
            m_MenuTitles.add(m_AppResources.getString(R.string.share));
        }

        m_MenuIcons.add(m_IconShare);

        // we don't want to show the call option when the number is text and not numeric
        if (isPhoneNumber()) {
            m_MenuTitles.add(m_AppResources.getString(R.string.rec_detail_call));
            m_MenuIcons.add(m_IconCall);
        }

        // The call history entry is left out when this screen was opened from the history screen
        // or from editing there.
        if (isPhoneNumber()
                && !m_CalledFrom.equals("history") && !m_CalledFrom.equals("history_from_edit")) {
            m_MenuTitles.add(m_AppResources.getString(R.string.callsHistory));
            m_MenuIcons.add(m_iconCallsHistoryRes);
        }

        // if there is no record in the contacts then the user has the option to add it
        // and if there is a record, then the user can choose the options to add the call recording
        // to the different lists
        if (m_ContactKey != null && !(m_ContactKey.isEmpty())) {
            m_MenuTitles.add(m_AppResources.getString(R.string.rec_detail_contact_card));
            m_MenuIcons.add(m_IconContact);

            // "default_mode" is stored as a string. A non-numeric value would make parseInt throw
            // NumberFormatException.
            String listPref = m_DefaultPrefs.getString("default_mode", "0");
            int listPrefDefault = Integer.parseInt(listPref);
            m_RecordingStorage.open();
            // Mode 0 checks the ignore list: a member is offered removal, otherwise adding. Any
            // other mode checks the record list instead, where a member gets the ignore-list title
            // with the remove icon and a non-member the remove-from-ignore title with the add
            // icon.
            if (listPrefDefault == 0) {
                if (IgnoreList.getInstance(this).contains(m_ContactId)) {
                    m_MenuTitles.add(m_AppResources.getString(R.string.rec_detail_remove_from_ignore_list));
                    m_MenuIcons.add(m_IconContactAdd);
                } else {
                    m_MenuTitles.add(m_AppResources.getString(R.string.rec_detail_ignore_list));
                    m_MenuIcons.add(m_IconContactRemove);
                }
            } else if (RecordList.getInstance(this).contains(m_ContactId)) {
                m_MenuTitles.add(m_AppResources.getString(R.string.rec_detail_ignore_list));
                m_MenuIcons.add(m_IconContactRemove);
            } else {
                m_MenuTitles.add(m_AppResources.getString(R.string.rec_detail_remove_from_ignore_list));
                m_MenuIcons.add(m_IconContactAdd);
            }
            // Non-pro users always see the autosave entry with the pro-only suffix; pro users get
            // add or remove depending on autosave list membership.
            if (!PrefsHelper.isPro(this)) {
                m_MenuTitles.add(m_AppResources.getString(R.string.rec_detail_autosave_list) + " (" + m_Resources.getString(R.string.only_in_pro) + ")");
                m_MenuIcons.add(m_IconAutoSaveTo);
            } else {
                if (AutoSaveList.getInstance(this).contains(m_ContactId)) {
                    m_MenuTitles.add(m_AppResources.getString(R.string.rec_detail_remove_from_autosave_list));
                    m_MenuIcons.add(m_IconDeleteFromAutoSave);
                } else {
                    m_MenuTitles.add(m_AppResources.getString(R.string.rec_detail_autosave_list));
                    m_MenuIcons.add(m_IconAutoSaveTo);
                }
            }
            m_RecordingStorage.close();
        } else {
            // the contact doesn't exist in the contact list but there is a phone number
            if (isPhoneNumber()) {
                m_MenuTitles.add(m_AppResources.getString(R.string.rec_detail_add_contact_card));
                m_MenuIcons.add(m_IconContact);
            }
        }

        // The adapter is created and attached once; later rebuilds hand it the new lists and
        // refresh the existing view.
        if (m_MenuAdapter == null) {
            m_MenuAdapter = new DetailsMenuAdapter(this, R.layout.settings, m_MenuTitles, m_MenuIcons);
            m_RecordingFragment.setListAdapter(m_MenuAdapter);
        } else  {
            m_MenuAdapter.setItems(m_MenuTitles, m_MenuIcons);
            m_MenuAdapter.notifyDataSetChanged();
        }

        // get the extension from the underlying file
        String recName = m_Rec.getName(this);
        Uri fUri = m_Rec.getUri(m_RecordingPath);

        // The extension comes from the file URI, so a path ending in "rec.amr" gives "amr".
        String fileExt = MimeTypeMap.getFileExtensionFromUrl(fUri.getEncodedPath());

        // An empty name means no contact name is known: a numeric number becomes the title,
        // anything else shows the unknown label. A known name shows as "Name (number)".
        if (recName.equals("")) {
            // number is hidden
            if (isPhoneNumber()) {
                setTitle(m_Rec.getPhoneNumber());
            } else {
                setTitle(m_Resources.getString(R.string.unknown));
            }
        } else {
            setTitle(String.format("%s (%s)", recName, m_Rec.getPhoneNumber().toString()));
        }

        // recording time
        ((TextView) findViewById(R.id.call_time_txt)).setText(m_Rec.getFormattedTime(this, true));

        // recording duration
        ((TextView) findViewById(R.id.recording_duration_txt)).setText(m_Rec.getFormattedDuration());

        TextView tSize = (TextView) findViewById(R.id.call_size_txt);
        // When the size formats as "0Bytes", only the extension is shown, with no size.
        if (m_Rec.getFormattedSize().equals("0Bytes")) {
            tSize.setText(fileExt);
        } else {
            tSize.setText(String.format("%s %s", fileExt, m_Rec.getFormattedSize()));
        }

        ListView lv = m_RecordingFragment.getListView();

        // The listener is given the list view and is set again on every rebuild.
        lv.setOnItemClickListener(new MenuItemClickListener(this, lv));
    }

    final void showCallsHistory() {
        // Only numeric numbers lead to the call details screen; other numbers do nothing.
        if (isPhoneNumber()) {
            PrefsHelper.showCallDetails(this, m_Rec.getPhoneNumber(), m_ContactKey);
        }
    }

    final void showSaveToCloudDialog() {
        AlertDialog.Builder aBuilder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_with_checkbox, null);
        final CheckBox cbSaveToDropbox = (CheckBox) dialogView.findViewById(R.id.cb_save_to_cloud_too);
        final CheckBox cbAutomaticSaveToDropbox = (CheckBox) dialogView.findViewById(R.id.cb_automatic_save_to_cloud);
        // The checkbox labels follow the linked cloud service through resolveCloudStringId.
        cbSaveToDropbox.setText(resolveCloudStringId(R.string.save_to_dropbox_too));
        cbAutomaticSaveToDropbox.setText(resolveCloudStringId(R.string.save_always_dropbox));
        // Checking the first box is forwarded to a listener that also holds the automatic-save
        // checkbox, so the two can be linked.
        cbSaveToDropbox.setOnCheckedChangeListener(new SaveToCloudCheckedListener(this, cbAutomaticSaveToDropbox));
        aBuilder.setView(dialogView).setPositiveButton(m_Resources.getString(R.string.yes), new SaveConfirmListener(this))
                .setNegativeButton(m_Resources.getString(R.string.cancel), new SaveCancelListener(this));
        aBuilder.create().show();
    }

    public void showProcessingDialog() {
        m_ProcessingDialog = new ProgressDialog(this);
        m_ProcessingDialog.setMessage(m_Resources.getString(R.string.processing));

        // The dialog is shown before the worker thread starts, so it is already visible while
        // processing runs off the UI thread.
        progressHelper.showDialog(m_ProcessingDialog);

        new Thread(new ProcessingTask(this)).start();

    }

    public void loadContactPhoto (String contactKey) {
        ImageButton photoButton = (ImageButton) m_RecordingFragment.findView(R.id.imageView1);
        if (photoButton != null) {
            // An empty or null key, or a contact without a photo, falls back to the medium contact
            // icon.
            if (contactKey == null || contactKey.isEmpty()) {
                photoButton.setImageResource(m_IconContactMedium);
            } else {
                Bitmap contactPhoto = CallRecord.getContactPhoto(contactKey, getBaseContext(), 1);

                if (contactPhoto != null) {
                    photoButton.setImageBitmap(contactPhoto);
                } else {
                    photoButton.setImageResource(m_IconContactMedium);
                }
            }
        }
    }

    public void setCallTypeIcon(int callType) {
        ImageView v = (ImageView) findViewById(R.id.imageView2);
        if (v != null) {
            // Call type 0 shows the incoming icon and 1 the outgoing icon; any other value leaves
            // the image as it was.
            if (callType == 0) {
                v.setImageResource(R.drawable.in_call);
            } else if (callType == 1) {
                v.setImageResource(R.drawable.out_call);
            }
        }
    }

    /**
     * Opens the contact of the recording, or offers to add the number as a new contact.
     */
    public void onContactPhotoClick(View v) {
        // The contact is resolved again on click, so a contact added since loading is found. A
        // number that is not numeric does nothing when no contact exists.
        m_Rec.resolveContact(this);
        if (!m_Rec.getContactKey().isEmpty()) {
            openContact();
        } else {
            if (isPhoneNumber()) {
                insertContact();
            }
        }
    }

    @Override
    protected void onPause() {
        adBanner.pause();
        // Pairs with the registration in onResume, so no receiver outlives the resumed state.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(settingsRefreshedReceiver);
        super.onPause();
        // Checked after super.onPause, so in count-down mode with the flag set the activity closes
        // instead of staying in the back stack.
        if (m_CountDown && m_FinishOnPause) {
            finish();
        }
    }

    public void addToModeList(String contactKey) {
        String listPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("default_mode", "0");
        // The preference is compared as a string: "0" adds to the ignore list and every other
        // value, including "1", adds to the record list.
        if (listPref.equals("0")) {
            IgnoreList.getInstance(this).add(this, contactKey, m_ContactId);
        } else {
            RecordList.getInstance(this).add(this, contactKey, m_ContactId);
        }
    }

    protected void onSettingsRefresh() {
        // broadcast that the recording settings were refreshed
        Intent refreshSettingsIntent = new Intent();
        // Other components are told the recording settings changed, and then the recording and its
        // menu are reloaded so memberships show their new state.
        refreshSettingsIntent.setAction("solsalia.callrecorder.custom.intent.REFRASH.RECORDING.SETTINGS");
        BroadcastHelper.sendBroadcast(this, refreshSettingsIntent);

        // reload the recording and its menu
        loadRecording();
        buildMenuOptions();
    }

    public void showConfirmDialog(final int message, final String contactKey, final long contactId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The message id goes both to the text and to the confirm listener; the dialog is not
        // cancelable, so it closes only through yes or cancel.
        builder.setMessage(m_Resources.getString(message)).setCancelable(false).setPositiveButton(m_Resources.getString(R.string.yes),
                new ListConfirmListener(this, message, contactKey, contactId))
                .setNegativeButton(m_Resources.getString(R.string.cancel), new ListCancelListener(this));
        builder.create().show();
    }

    public void openContact() {
        Intent contactView = new Intent(Intent.ACTION_VIEW);
        // The contact is opened through its lookup key appended to the contacts lookup URI.
        Uri contactUri = Uri.withAppendedPath( ContactsContract.Contacts.CONTENT_LOOKUP_URI, m_Rec.getContactKey());
        contactView.setData(contactUri);
        startActivity(contactView);
    }

    public void insertContact() {
        Intent contactInsert = new Intent(Intent.ACTION_INSERT);
        contactInsert.setType(ContactsContract.Contacts.CONTENT_TYPE);
        contactInsert.putExtra(ContactsContract.Intents.Insert.PHONE,
                m_Rec.getPhoneNumber());
        // Opens the contacts insert screen with the number prefilled; the result arrives under
        // request code 100.
        startActivityForResult(contactInsert, 100);
    }

    void openComments(int recordingId) {
        Intent commentsIntent = new Intent(this, CommentsActivity.class);
        commentsIntent.putExtra("id", recordingId);
        startActivity(commentsIntent);
    }

    private void startPlayer(String path) {
        String name = "";
        if (m_Rec != null) {
            name = m_Rec.getName(this);
            if ("" == name) {
                name = m_Rec.getFallbackName();
            }
        }

        Intent playerIntent;

        // Only the value "player-custom" selects the low-level player; any other value, including
        // the empty default, uses PlayerActivity.
        if (PrefsHelper.getString(this, "audio-player-impl", "").equals("player-custom")) {
            playerIntent = new Intent(this, PlayerActivityLowLevel.class);
            playerIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        } else {
            playerIntent = new Intent(this, PlayerActivity.class);
            playerIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }

        // The player gets the id, contact key, path, display name and duration of the current
        // recording.
        playerIntent.putExtra("id", m_RecordingId);
        playerIntent.putExtra("contactkey", m_ContactKey);
        playerIntent.putExtra("filepath", path);
        playerIntent.putExtra("name", name);
        playerIntent.putExtra("duration", m_Rec.getDuration());
        startActivity(playerIntent);
    }

    void shareRecording(int id) {
        m_RecordingStorage.open();
        String subject = m_RecordingStorage.getSubject(id);
        String recordingNote = m_RecordingStorage.getNote(id);
        m_RecordingStorage.close();
        // Without a stored subject the app name is used as the share subject; the note goes along
        // with the single recording path.
        if (subject.isEmpty()) {
            subject = m_AppResources.getString(R.string.app_name);
        }
        List<String> paths = new ArrayList<String>();
        paths.add(m_RecordingPath);
        BroadcastHelper.shareFiles(this, subject, recordingNote, paths);
    }

    void showError(String pErrorMessage) {
        // Title and message are set on the calling thread, and the dialog is shown on the UI
        // thread, so this can be called from worker threads.
        m_ErrorDialog.setTitle(m_Resources.getString(R.string.error));
        m_ErrorDialog.setMessage(pErrorMessage);
        runOnUiThread(new ShowErrorDialogRunnable(this));
    }

    void deleteRecording(boolean pFile, boolean pCloudFile) {
        // The storage is opened writable for the delete; pFile and pCloudFile tell it whether to
        // remove the device file and the cloud copy.
        m_RecordingStorage.openWritable();
        m_RecordingStorage.deleteRecording(m_Rec, pFile, pCloudFile);
        m_RecordingStorage.close();
        // Listeners are notified after the storage is closed, and the screen then leaves because
        // the recording no longer exists.
        m_RecordingStorage.notifyDataChanged();
        finishOrGoHome();
    }

    public void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        String alertMessage = m_Resources.getString(R.string.delete_this_recording);

        builder.setCancelable(true);

        // A recording in the cloud gets a dialog with a local-only option, so the user can keep
        // the cloud copy; other recordings get a plain yes/no confirm.
        if (m_Rec.isInCloud()) {
            String messageText = m_Resources.getString(resolveCloudStringId(R.string.delete_recording_dropbox_and_device));
            MutableDialog deleteDialog = new MutableDialog(this);
            deleteDialog.setTitle(R.string.delete);
            deleteDialog.setMessage(messageText);
            deleteDialog.setMuteLabel(R.string.local_only);

            deleteDialog.setOkButton(m_Resources.getString(R.string.yes),
                    new DeleteEverywhereListener(this, deleteDialog));

            deleteDialog.setCancelButton(m_Resources.getString(R.string.cancel),
                    new DeleteCloudCancelListener(this));

            deleteDialog.show();
        } else {
            // on pressing yes button
            builder.setPositiveButton(m_Resources.getString(R.string.yes),
                    new DeleteConfirmListener(this));

            // on pressing no button
            builder.setNegativeButton(m_Resources.getString(R.string.no),
                    new DeleteCancelListener(this));

            // Show Alert Message
            builder.setMessage(alertMessage);
            builder.create().show();
        }

    }

    public void saveRecording() {
        saveRecordingWith(null);
    }

    /**
     * With no storage given, the activity's own storage is used and closed afterwards. A storage
     * passed in is left open, so the caller must close it. Both cases leave the screen afterwards.
     */
    public void saveRecordingWith(CommentStore storage) {
        CommentStore recStorage;
        boolean processExternal = false;

        if (storage == null) {
            recStorage = m_RecordingStorage;
        } else {
            recStorage = storage;
            processExternal = true;
        }

        recStorage.openWritable();
        recStorage.saveRecording(m_Rec);
        if (!processExternal) {
            m_RecordingStorage.close();
        }

        finishOrGoHome();
    }

    void playRecording(String path, boolean useInternal) {

        // get the extension from the underlying file
        Uri fUri = m_Rec.getUri(path);

        // decide whether to use the internal player
        if (useInternal) {
            startPlayer(path);
        }
        else {
            // get the file extension from the encoded path name
            String fileNameExtension = MimeTypeMap.getFileExtensionFromUrl(fUri.getEncodedPath());

            Intent recordingPlay = new Intent(Intent.ACTION_VIEW);

            File play = new File(path);
            // The MIME type defaults to video/3gpp; the checks match substrings, so "amr" gives
            // audio/amr and an unlisted extension such as "mp3" keeps video/3gpp.
            String mimeTypeToUse = "video/3gpp";

            if (fileNameExtension.toLowerCase().contains("3gp"))
                mimeTypeToUse = "video/3gpp";
            else if (fileNameExtension.toLowerCase().contains("amr"))
                mimeTypeToUse = "audio/amr";
            else if (fileNameExtension.toLowerCase().contains("wav"))
                mimeTypeToUse = "audio/wav";

            recordingPlay.setDataAndType(Uri.fromFile(play), mimeTypeToUse);

            // If no app can handle the intent, the failure is shown as a toast instead of
            // crashing.
            try {
                startActivity(recordingPlay);
            } catch (Exception ex) {
                String errorMessage = m_Resources.getString(R.string.failed_to_play)
                        + "!\n" + m_Resources.getString(R.string.please_use_external_player);

                // if we cant open the player and start playing
                // we tell the user to please use an external player
                Toast.makeText(getBaseContext(), errorMessage, Toast.LENGTH_LONG).show();
            }
        }
    }

    final void startDownload() {
        downloadDialog = new DownloadProgressDialog(this, this,
                m_Resources.getString(R.string.downloading) + "...");
        // Same dialog as in downloadRecording; only the task run on the thread differs.
        progressHelper.showDialog(downloadDialog);

        new Thread(new DownloadTask(this)).start();
    }

    final void prepareTempFolder() {
        File tempFolder = new File(m_TempFolderPath);

        // if the folder doesn't exist we create it
        if (!tempFolder.exists()) {
            tempFolder.mkdirs();

            // create a .nomedia file in the folder
            // so that media scanners ignore it
            String nomediaFilePath = String.format("%s/%s",
                    m_TempFolderPath, ".nomedia");
            File nomediaFile = new File(nomediaFilePath);
            try {
                nomediaFile.createNewFile();
            }
            catch (IOException ioEx) {
                Log.e("RecDetailsActivity", "Failed to create '.nomedia' file", ioEx);
            }
        }
        else {
            // otherwise we clear it
            for (String file : tempFolder.list()) {
                // we skip the .nomedia file
                if (file.equals(".nomedia")) {
                    continue;
                }

                // get the full path of the file to delete
                String filePath = String.format("%s/%s", m_TempFolderPath, file);

                // delete it
                new File(filePath).delete();
            }
        }
    }

    final String getTempFilePath() {
        // The temp copy keeps the recording's file name inside the temp folder.
        return String.format("%s/%s", m_TempFolderPath, m_Rec.getFileName());
    }

    void downloadRecording(boolean useInternal) {
        downloadDialog = new DownloadProgressDialog(this, this,
                m_Resources.getString(R.string.downloading) + "...");
        progressHelper.showDialog(downloadDialog);

        // Unlike startDownload, the task is told which player to use after the download.
        new Thread(new DownloadAndPlayTask(this, useInternal)).start();
    }

    public void tryDownloadRecording(boolean useInternal) {
        // The player's static playback source is reset to 0 before fetching.
        PlayerActivity.playbackSource = 0;
        fetchRecording(useInternal);
    }

    /**
     * Only a recording that is in the cloud and not on the device is downloaded. Until the
     * recording is saved, the network check runs first. After saving, the download starts
     * directly. Everything else plays from the resolved local path, with useInternal
     * choosing the internal player.
     */
    public void fetchRecording(boolean useInternal) {
        // Check if the recording is stored in the cloud only and if there is a link
        if (m_Cloud != null && m_Cloud.isLinked() && m_Rec.isInCloud()
                && !m_Rec.isLocal()) {
            if (!m_RecordingSaved) {
                m_NetworkChecker.checkNetworkAndRun(new NetworkCheckedDownload(this, useInternal));
            } else {
                downloadRecording(useInternal);
            }
        } else {
            // The stored path is resolved before playing, both for the internal player and the
            // view intent.
            playRecording(BroadcastHelper.resolvePath(m_RecordingPath), useInternal);
        }
    }

    final void callContact() {
        String telUri = "tel:" + m_Rec.getPhoneNumber();
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(telUri)));
    }

    private Intent getLaunchIntent() {
        // Falls back to the intent that started the activity until onNewIntent stores a newer one.
        if (m_CurrentIntent == null) {
            m_CurrentIntent = getIntent();
        }
        return m_CurrentIntent;
    }

    private void goToMainActivity() {
        Intent mainIntent = new Intent(this, PrefsHelper.mainActivityClass);
        // Only a NullPointerException from the launch is caught and logged; the activity finishes
        // either way.
        try {
            startActivity(mainIntent);
        }
        catch (NullPointerException npEx) {
            Log.e("RecDetailsActivity", "Failed to launch main activity", npEx);
        }
        finish();
    }

    private void finishOrGoHome() {
        // Screens opened for the last recording or with back-to-main return to the main activity;
        // otherwise the activity just finishes.
        if (m_LoadLast || m_BackToMain) {
            goToMainActivity();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back behaves like saving or deleting and may open the main screen instead of only
        // closing.
        finishOrGoHome();
    }

    private AdBanner adBanner = null;

    // region Static Methods

    // Constructs an intent to open this activity
    public static Intent createIntent(Context context, CallRecord rec) {
        // The extras written here use the same keys loadRecording reads, including the cloud
        // location and paths.
        Intent detailsIntent = new Intent(context, RecordingDetailsActivity.class);
        detailsIntent.putExtra("name", rec.getName(context));
        detailsIntent.putExtra("phoneNumber", rec.getPhoneNumber());
        // The time is stored as milliseconds since the epoch, read back with getLongExtra("time",
        // 0).
        detailsIntent.putExtra("time", rec.getDate().getTime());
        detailsIntent.putExtra("path", rec.getPath());
        detailsIntent.putExtra("id", rec.getId());
        // The contact is resolved only when needed, so the key and id below are filled in.
        if (!rec.isContactResolved()) {
            rec.resolveContact(context);
        }
        detailsIntent.putExtra("contactkey", rec.getContactKey());
        detailsIntent.putExtra("contactid", rec.getContactId());
        detailsIntent.putExtra("status", rec.getStatus());
        detailsIntent.putExtra("call_type", rec.getCallType());
        detailsIntent.putExtra("call_duration", rec.getDuration());

        detailsIntent.putExtra("cloud_location", rec.getCloudLocation());
        detailsIntent.putExtra("cloud_path", rec.getCloudPath());
        detailsIntent.putExtra("cloud_meta_path", rec.getCloudMetaPath());
        return detailsIntent;
    }

    public static RecordingDetailsActivity getInstance() {
        // Returns the last resumed details activity, or null before any has resumed.
        return m_Instance;
    }
    // endregion
}
