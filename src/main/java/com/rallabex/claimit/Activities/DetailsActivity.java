/*
 * Shows one offer for a campaign and one MSP, with its image, drawing figures, info tabs and a
 * single action button whose label and action follow the claim state. onCreate reads the records
 * named by the intent extras, builds the views, and starts the Bluetooth, beacon and Pusher
 * listeners and the ad request. Each listener feeds shared fields (bluetoothOn,
 * foundClaimItBeacons, adUrl, claim) and then calls addButton or populate on the main thread to
 * rebuild that part of the screen. Claiming means watching an ad fetched in advance, then
 * submitting the claim and syncing claims so the button and stamp switch to the claimed state.
 */
package com.rallabex.claimit.Activities;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rallabex.claimit.API.ClaimItSync;
import com.rallabex.claimit.Activities.Fragments.AdFragment;
import com.rallabex.claimit.Activities.Templates.DetailImage;
import com.rallabex.claimit.Activities.Templates.DetailStatus;
import com.rallabex.claimit.Activities.Templates.DetailTabs;
import com.rallabex.claimit.Activities.Templates.DetailWinLayout;
import com.rallabex.claimit.Activities.Templates.LoveButton;
import com.rallabex.claimit.Activities.Templates.Stamp;
import com.rallabex.claimit.Callbacks.ClaimSubmissionHandler;
import com.rallabex.claimit.Callbacks.ClaimitAdHandler;
import com.rallabex.claimit.Callbacks.ClaimitRecordImageCallback;
import com.rallabex.claimit.Callbacks.ClaimsSyncHandler;
import com.rallabex.claimit.Callbacks.PusherDrawingUpdateHandler;
import com.rallabex.claimit.Managers.ClaimItBeaconManager;
import com.rallabex.claimit.Managers.PusherManager;
import com.rallabex.claimit.Managers.SettingsManager;
import com.rallabex.claimit.Models.ClaimItBeacon;
import com.rallabex.claimit.R;
import com.rallabex.claimit.Records.CampaignRecord;
import com.rallabex.claimit.Records.ClaimRecord;
import com.rallabex.claimit.Records.DrawingRecord;
import com.rallabex.claimit.Records.LegalRecord;
import com.rallabex.claimit.Records.MSPRecord;
import com.flurry.android.FlurryAgent;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

public class DetailsActivity extends AppCompatActivity implements BeaconConsumer {

    private static final String TAG = "DetailsActivity";

    /**
     * Chosen from the "TYPE" extra: OFFER, SPECIAL and CLAIM add the description/redemption/rules
     * tabs, while WIN adds the winning QR-code layout; all four then add the action button.
     */
    public enum Type {
        OFFER,
        SPECIAL,
        CLAIM,
        WIN
    }

    /**
     * Sentinel kept until requestAd stores a real URL; while it holds this literal, the claim
     * button's click does nothing.
     */
    private String adUrl = "VALUE NOT SET";

    private String campaignId;
    private String mspId;

    private MSPRecord msp;
    private LegalRecord redemption;
    private LegalRecord legal;
    private CampaignRecord campaign;
    private ClaimRecord claim;
    private DrawingRecord drawing;

    private Type detailType;

    private BeaconManager altBeaconManager;
    /**
     * Beacons seen while ranging, read by instantWinButton; addBeacon caps it at nine entries.
     */
    private List<ClaimItBeacon> foundClaimItBeacons = new ArrayList<>();
    private MonitorNotifier beaconNotifier;
    private AdFragment detailsAd;
    private BroadcastReceiver bluetoothReceiver;
    /**
     * Set from the adapter in initializeBluetoothListener and updated by the state receiver;
     * instantWinButton shows the Bluetooth prompt while it is false.
     */
    private boolean bluetoothOn;

    private LinearLayout detailLayout;
    private DetailImage detailImage;
    private DetailStatus detailStatus;
    private Stamp stamp;

    /**
     * Created with the activity on the main thread, so posted runnables from beacon and Pusher
     * callbacks run where views can be changed.
     */
    private Handler handler = new Handler();
    private PusherDrawingUpdateHandler drawingHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

        initializeBluetoothListener();
        initializeRecords();
        initializeLayouts();
        initializeType();
        initializeBeacons();
        initializePusher();
        requestAd();

        populate();

        Log.i(TAG, "Details Activity Started for MSP: " + msp.getId());
    }

    @Override
    protected void onPause() {
        // The activity finishes whenever it leaves the foreground, so each pause ends the screen;
        // the ad dialog is dismissed and the beacon binding and Bluetooth receiver are released
        // here, while the Pusher listener is stopped in onDestroy.
        super.onPause();
        if (detailsAd != null) detailsAd.dismiss();
        altBeaconManager.unbind(this);
        uninitializeBluetoothListener();
        finish();
    }


    @Override
    public void onBeaconServiceConnect() {
        // Monitoring only logs entering and leaving the region to analytics; the button reacts to
        // ranging alone.
        beaconNotifier = new MonitorNotifier() {
            @Override
            public void didEnterRegion(Region region) {
                FlurryAgent.logEvent("Entered Beacon Range");
            }

            @Override
            public void didExitRegion(Region region) {
                FlurryAgent.logEvent("Exited Beacon Range");
            }

            @Override
            public void didDetermineStateForRegion(int state, Region region) {

            }
        };

        altBeaconManager.setMonitorNotifier(beaconNotifier);
        altBeaconManager.setRangeNotifier(new RangeNotifier() {
            @Override
            public void didRangeBeaconsInRegion(Collection<Beacon> collection, Region region) {
                // Only the first beacon of each ranging callback is recorded. Ranging callbacks
                // arrive off the main thread, so recording it and the button rebuild are posted to
                // the handler, which was created with the activity.
                if (collection.size() > 0) {
                    Beacon altBeacon = collection.iterator().next();
                    // Keeps the beacon's second and third identifiers as ints; instantWinButton
                    // later hands the list to ClaimItBeaconManager.hasBeacons.
                    final ClaimItBeacon beacon = new ClaimItBeacon(altBeacon.getId2().toInt(), altBeacon.getId3().toInt());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            addBeacon(beacon);
                            addButton();
                        }
                    });
                }
            }
        });

        try {
            // Monitoring uses a region fixed by identifier, while ranging uses a region with all
            // identifiers null, which matches any beacon the parser can read.
            altBeaconManager.startMonitoringBeaconsInRegion(new Region("8E901CFE-F83B-47BA-A972-66B54CD40E77", Identifier.parse("8E901CFE-F83B-47BA-A972-66B54CD40E77"), Identifier.parse("1"), null));
            altBeaconManager.startRangingBeaconsInRegion(new Region("myRangingUniqueId", null, null, null));
        } catch (RemoteException e) {
            // A failure to start is only printed, leaving the screen without beacon data, so an
            // instant-win item keeps showing the truck button.
            e.printStackTrace();
        }
    }

    private void initializeRecords() {
        // Both ids come from intent extras; initializeRecords looks up msp and dereferences it for
        // the legal and redemption ids, so MSP_ID must name a stored MSP.
        campaignId = getIntent().getStringExtra("CAMPAIGN_ID");
        mspId = getIntent().getStringExtra("MSP_ID");
        msp = MSPRecord.findByMSPId(mspId);
        campaign = CampaignRecord.findByCampaignId(campaignId);
        claim = ClaimRecord.findByCampaignAndMSPId(campaignId, mspId);
        drawing = DrawingRecord.findByCampaignAndMSPId(campaignId, mspId);
        legal = LegalRecord.findByLegalId(msp.getLegalId());
        redemption = LegalRecord.findByLegalId(msp.getRedemptionId());
    }

    private void initializeLayouts() {
        detailLayout = (LinearLayout) findViewById(R.id.details_layout);
        detailImage = new DetailImage((RelativeLayout) findViewById(R.id.detail_image_layout));
        detailStatus = new DetailStatus((RelativeLayout) findViewById(R.id.detail_status_layout));
        stamp = new Stamp((LinearLayout) findViewById(R.id.detail_stamp));
        // The love button is bound to the current user id and this MSP; it is started here and not
        // kept in a field.
        new LoveButton(detailLayout).startListening(SettingsManager.getInstance().fetchUserId(), mspId);
    }

    private void initializeType() {
        // The extra must be present: a switch on a null enum throws NullPointerException.
        detailType = (Type) getIntent().getSerializableExtra("TYPE");
        switch (detailType) {
            case OFFER:
                detailLayout.addView(detailTabs());
                addButton();
                break;
            case SPECIAL:
                detailLayout.addView(detailTabs());
                addButton();
                break;
            case CLAIM:
                detailLayout.addView(detailTabs());
                addButton();
                break;
            case WIN:
                detailLayout.addView(winningLayout());
                addButton();
                break;
            default:
                break;
        }
    }

    private void initializeBeacons() {
        // The parser layout must be registered before bind so that ranged packets are read into
        // identifiers.
        altBeaconManager = BeaconManager.getInstanceForApplication(this);
        altBeaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));
        altBeaconManager.bind(this);
    }

    private void initializePusher() {
        // Stopped in onDestroy, so a closed screen gets no more drawing updates.
        drawingHandler = new PusherDrawingUpdateHandler() {
            @Override
            public void updated() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        populate();
                    }
                });
            }
        };
        PusherManager.getInstance().startDrawingListener(drawingHandler);
    }

    @Override
    protected void onDestroy() {
        // Uses the same handler object passed to startDrawingListener, so the manager can match
        // the listener to remove.
        PusherManager.getInstance().stopListener(drawingHandler);
        super.onDestroy();
    }

    private void initializeBluetoothListener() {
        // Reads the current state once; the receiver registered below keeps the flag in step after
        // that.
        bluetoothOn = BluetoothAdapter.getDefaultAdapter().isEnabled();
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(bluetoothReceiver(), filter);
    }

    private void uninitializeBluetoothListener() {
        // bluetoothReceiver() returns the cached instance, so this unregisters the same object
        // registered in initializeBluetoothListener.
        unregisterReceiver(bluetoothReceiver());
    }

    /**
     * Runs once from onCreate and again on each Pusher drawing update; the image text and bitmap
     * are set each time along with the figures.
     */
    private void populate() {
        detailImage.getTextView().setText(msp.getTitle());
        msp.loadBitmap("detail.jpg", new ClaimitRecordImageCallback() {
            @Override
            public void onBitmapFinishedLoading(Bitmap bmp) {
                detailImage.getImageView().setImageBitmap(bmp);
            }
        });

        // Re-read on every call so a Pusher update shows the current quantity, claim count and
        // chance; with no drawing record the status columns fall back to their defaults.
        drawing = DrawingRecord.findByCampaignAndMSPId(campaignId, mspId);
        if (drawing != null) {
            detailStatus.quantityCol.getBodyTextView().setText(drawing.getQuantity().toString());
            detailStatus.claimsCol.getBodyTextView().setText(drawing.getTotalClaims().toString());
            detailStatus.chanceCol.getBodyTextView().setText(drawing.winPercentage());
            // The value column takes the MSP's dollar value with a "$" prefix, while the other
            // three come from the drawing.
            detailStatus.valueCol.getBodyTextView().setText("$" + msp.getDollarValue().toString());
        } else {
            detailStatus.setDefaultValues();
        }

        Log.i(TAG, "Details Populated");

    }

    /**
     * True once a claim record exists for this campaign and MSP; the field is reloaded after a
     * successful claim sync.
     */
    private boolean claimed() {
        return claim != null;
    }

    private boolean stampPlayed = false;
    /**
     * Plays at most one stamp per activity: the flag is set after the first call whatever the
     * outcome, so later addButton calls from beacons or Bluetooth changes don't replay it. An
     * unclaimed, unexpired campaign, or a status not listed, plays nothing.
     */
    private void playLazyStamp(){
        if (!stampPlayed){
            if (!claimed() && campaign.isExpired()) {
                stamp.playExpired();
            } else if (claimed()) {
                switch (claim.status()) {
                    case "Submitted": stamp.playClaimIt(); break;
                    case "Winner": stamp.playWinner(); break;
                    case "Redeemed": stamp.playWinner(); break;
                    case "Loser": stamp.playExpired(); break;
                    case "Expired": stamp.playExpired(); break;
                }
            }
        }

        stampPlayed = true;

    }

    /**
     * Rebuilds the single action button from the current state; it is called from initializeType,
     * beacon ranging, Bluetooth changes and claim sync, so it first removes the previous button.
     */
    private void addButton() {

        playLazyStamp();

        removeButtons();

        // A claim decides the button by its status; a status other than the five listed leaves no
        // button.
        if (claimed()) {
            if ("Submitted".equals(claim.status())) {
                detailLayout.addView(statusButton("ALREADY CLAIMED"));
            } else if ("Winner".equals(claim.status())) {
                detailLayout.addView(truckButton());
            } else if ("Redeemed".equals(claim.status())) {
                detailLayout.addView(statusButton("REDEEMED"));
            } else if ("Loser".equals(claim.status())) {
                detailLayout.addView(statusButton("ALREADY CLAIMED"));
            } else if ("Expired".equals(claim.status())) {
                detailLayout.addView(statusButton("EXPIRED"));
            }
        } else {
            // For an unclaimed item, the instant win of the campaign's third MSP id being claimed
            // takes precedence over expiry and shows the weekly-claimed label.
            if (CampaignRecord.isInstantWinClaimed(campaignId, campaign.campaignMSPIds().get(2))) {
                detailLayout.addView(statusButton("WEEKLY CLAIMED ALREADY"));
            } else if (campaign.isExpired()) {
                detailLayout.addView(statusButton("EXPIRED"));
            } else {
                // Only the instant-win MSP depends on Bluetooth and beacons; every other open item
                // gets the plain claim button.
                if (campaign.isInstantWinMSP(msp.getMspId())) {
                    detailLayout.addView(instantWinButton());
                } else {
                    detailLayout.addView(claimButton());
                }
            }
        }

    }

    /**
     * Every button is inflated from details_claim_button and shares its id, and addButton removes
     * before it adds, so at most one is on screen and findViewById finds that one; any exception
     * is printed and ignored.
     */
    private void removeButtons() {
        try { detailLayout.removeView(findViewById(R.id.details_claim_button)); }
        catch (Exception e) { e.printStackTrace(); }
    }

    private LinearLayout detailTabs() {

        final DetailTabs detailTabs = new DetailTabs((LinearLayout) getLayoutInflater().inflate(R.layout.details_tabs, null));

        //Setup our Tabs
        TabLayout tabs = detailTabs.getTabLayout();
        final WebView tabWebView = detailTabs.getWebView();
        tabs.addTab(tabs.newTab().setText("Details"));
        tabs.addTab(tabs.newTab().setText("Redemption"));
        tabs.addTab(tabs.newTab().setText("Rules"));

        // Positions 0, 1 and 2 match the order the tabs were added: description, redemption
        // content, rules content.
        tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab t) {

                switch (t.getPosition()) {
                    case 0: tabWebView.loadData(msp.getDescription(), "text/html", "utf-8"); break;
                    case 1: tabWebView.loadData(redemption.getContent(), "text/html", "utf-8"); break;
                    case 2: tabWebView.loadData(legal.getContent(), "text/html", "utf-8"); break;
                }

            }
            @Override public void onTabUnselected(TabLayout.Tab t) { }
            @Override public void onTabReselected(TabLayout.Tab t) { }
        });

        // The listener is attached after the tabs are added, so it has not run for the first tab,
        // which is already selected; this load fills it.
        tabWebView.loadData(msp.getDescription(), "text/html", "utf-8");

        return detailTabs.getLayout();
    }

    private LinearLayout winningLayout() {

        // Relies on claim being non-null; a WIN screen dereferences it for the QR code and both
        // dates.
        DetailWinLayout winLayout = new DetailWinLayout((LinearLayout) getLayoutInflater().inflate(R.layout.details_win, null));
        winLayout.getImageView().setImageBitmap(QRCodeBitmap());
        winLayout.getIssuedTextView().setText(claim.updatedDate());
        winLayout.getExpiresTextView().setText(claim.expiredDate());

        return winLayout.getLayout();
    }

    private Bitmap QRCodeBitmap() {

        return claim.QRCode();
    }

    private Button claimButton() {

        Button claimButton = (Button) getLayoutInflater().inflate(R.layout.details_claim_button, null);
        claimButton.setText("CLAIM IT!");
        claimButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Until requestAd succeeds adUrl still holds the initial literal, so taps are
                // ignored; after a failed request the button stays inert.
                if (adUrl != "VALUE NOT SET") {
                    detailsAdFragment().show(getFragmentManager(), "ad");
                }
            }
        });
        return claimButton;
    }

    private Button statusButton(String status) {
        // Used for every label-only state; no click listener is attached, so the button only
        // informs.
        Button expiredButton = (Button) getLayoutInflater().inflate(R.layout.details_claim_button, null);
        expiredButton.setText(status);
        return expiredButton;
    }

    /**
     * Opens TruckActivity; used for winners and for an instant-win item when no known beacon has
     * been found.
     */
    private Button truckButton() {
        Button truckButton = (Button) getLayoutInflater().inflate(R.layout.details_claim_button, null);
        truckButton.setText("LOCATE TRUCK");
        truckButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startTruckView();
            }
        });
        return truckButton;
    }

    /**
     * Only a prompt: no listener is set, and the Bluetooth receiver rebuilds the button once the
     * adapter turns on.
     */
    private Button bluetoothButton() {
        Button bluetoothButton = (Button) getLayoutInflater().inflate(R.layout.details_claim_button, null);
        bluetoothButton.setText("TURN BLUETOOTH ON!");
        return bluetoothButton;
    }

    private Button instantWinButton() {
        // With Bluetooth off the prompt is shown; with it on, a match among found beacons gives
        // the claim button and no match gives the truck button, so the claim appears only near a
        // known beacon.
        return !bluetoothOn ?
                bluetoothButton() : ClaimItBeaconManager.getInstance().hasBeacons(foundClaimItBeacons) ? claimButton() : truckButton();
    }

    /**
     * Also stored in detailsAd so onPause can dismiss it; a new fragment is built on each claim
     * tap.
     */
    private AdFragment detailsAdFragment() {

        FlurryAgent.logEvent("Watch Ad");

        final AdFragment fragment = AdFragment.newInstance(30, 1.1f, false, adUrl);
        fragment.setCancelable(false);
        // The fragment is not cancelable, so the claim is submitted only after playback completes;
        // it is dismissed right after submission starts, without waiting for the result.
        fragment.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                final ClaimItSync api = new ClaimItSync();
                api.submitClaim(msp.getMspId(), campaignId, new ClaimSubmissionHandler() {
                    @Override
                    public void submissionSuccess() {
                        Log.i(TAG, "Claim Submitted!");
                        FlurryAgent.logEvent("Ad Playback Complete");
                        FlurryAgent.logEvent("Submit Claim");
                        api.claims(new ClaimsSyncHandler() {
                            @Override public void syncSuccess() {
                                // Reloading claim makes claimed() true, so addButton swaps the
                                // claim button for the status button; the stamp is played directly
                                // because playLazyStamp has already set stampPlayed.
                                claim = ClaimRecord.findByCampaignAndMSPId(campaignId, msp.getMspId());
                                addButton();
                                stamp.playClaimIt();
                            }
                            // A failed sync leaves claim unchanged, so the claim button stays
                            // until the screen is reopened.
                            @Override public void syncFailure() { }
                        });
                    }
                    @Override
                    public void submissionFailure() {
                        Log.i(TAG, "Claim Submission Failed");
                        FlurryAgent.logEvent("Submit Claim Fail");
                    }
                });
                fragment.dismiss();
            }
        });

        detailsAd = fragment;
        return fragment;
    }

    private void requestAd() {
        ClaimItSync req = new ClaimItSync();
        req.ad(msp.getAdId(), new ClaimitAdHandler() {
            @Override
            public void onSuccess(JsonObject response) {
                // Replacing the sentinel is what enables the claim button; the response must carry
                // a "url" member.
                adUrl = response.get("url").getAsString();
                FlurryAgent.logEvent("Fetch Ad");
            }

            @Override
            public void onFailure() {
                Log.i(TAG, "Ad Request Failed");
                FlurryAgent.logEvent("Ad Fail");
            }
        });
    }

    private void startTruckView() {

        Intent i = new Intent(this, TruckActivity.class);
        startActivity(i);

        FlurryAgent.logEvent("Show Truck");
    }

    /**
     * Appends, then trims to nine: with nine already held the new beacon lands at index 9 and is
     * removed again, so the first nine found are kept.
     */
    private void addBeacon(ClaimItBeacon beacon) {
        foundClaimItBeacons.add(beacon);

        if (foundClaimItBeacons.size() > 9) {
            foundClaimItBeacons.remove(9);
        }
    }

    /**
     * Created lazily and cached, so registering and unregistering use one instance.
     */
    private BroadcastReceiver bluetoothReceiver() {

        if (bluetoothReceiver == null){
            bluetoothReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    final String action = intent.getAction();
                    if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                        final int bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                        // Only the final ON and OFF states rebuild the button; the turning-on and
                        // turning-off states and errors are ignored.
                        switch (bluetoothState) {
                            case BluetoothAdapter.STATE_OFF:
                                bluetoothOn = false;
                                addButton();
                                break;
                            case BluetoothAdapter.STATE_ON:
                                bluetoothOn = true;
                                addButton();
                                break;
                        }
                    }
                }
            };
        }

        return bluetoothReceiver;
    }

}
