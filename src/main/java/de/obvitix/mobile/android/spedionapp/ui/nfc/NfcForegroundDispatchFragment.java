/*
 * Headless fragment that runs NFC foreground dispatch for its host activity and turns NFC intents
 * into tag ids. onAttach requires the host to implement OnNfcTagDetectedListener and takes the
 * pending intent from it and the filters from NfcHelper; onResume enables dispatch and onPause
 * disables it. The host must forward its onNewIntent to the static onNewIntent, which finds the
 * fragment by tag and parses the intent. The id is reversed as the listener asks and then
 * delivered with any NDEF additional data.
 */
package de.obvitix.mobile.android.spedionapp.ui.nfc;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.nfc.NfcHelper;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class NfcForegroundDispatchFragment extends Fragment {

    private static final String NFC_FRAGMENT_TAG = "NFC_FRAGMENT_TAG";
    private android.nfc.NfcAdapter adapter;
    private PendingIntent mPendingIntent;
    private OnNfcTagDetectedListener mListener;
    private IntentFilter[] mFilters;

    /**
     * When a fragment with this tag is already found, the call only logs and adds nothing.
     */
    public static void show(FragmentManager fm) {
        if(fm.findFragmentByTag(NFC_FRAGMENT_TAG)!=null){
            LogEx.e("NFCFragment already there");
        } else {
            Fragment fragment = new NfcForegroundDispatchFragment();
            fm.beginTransaction().add(fragment,NFC_FRAGMENT_TAG).commit();
        }
    }

    public static void onNewIntent(Intent intent, FragmentManager fragmentManager)
    {
        LogEx.v( "OnNewIntent");
        // If no fragment with the tag exists, the intent is dropped.
        NfcForegroundDispatchFragment fragment = (NfcForegroundDispatchFragment) fragmentManager.findFragmentByTag(NFC_FRAGMENT_TAG);
        if(fragment!=null){
            fragment.onNewIntent(intent);
        }
    }


    public NfcForegroundDispatchFragment(){

    }

    /**
     * FLAG_ACTIVITY_SINGLE_TOP delivers tag intents to the running activity through onNewIntent
     * instead of starting a new instance.
     */
    public static PendingIntent createPendingIntent(Context context, Class<?> targetActivity){
        return PendingIntent.getActivity(context,
                100,
                new Intent(context, targetActivity).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is the only listener, so attaching to any other context fails at once.
        if (!(context instanceof OnNfcTagDetectedListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnNfcTagDetectedListener");
        }
        mListener = (OnNfcTagDetectedListener) context;
        mPendingIntent = mListener.createPendingIntent();
        mFilters = NfcHelper.createIntentFiltersForAllNfcTags();
        LogEx.v("attached");

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        LogEx.v("dettached");
    }
    @Override
    public void onPause() {
        super.onPause();
        if(adapter != null) {
            LogEx.v( "disnableForegroundDispatch");
            adapter.disableForegroundDispatch(getActivity());
        }
    }
    @Override
    public void onResume() {
        // Fetched again on each resume; on a device without NFC it is null, dispatch is not
        // enabled, and onPause then skips disabling.
        adapter = android.nfc.NfcAdapter.getDefaultAdapter(getActivity());
        if(adapter!=null){
            adapter.enableForegroundDispatch(getActivity(), mPendingIntent, mFilters, NfcHelper.allTechLists);
        }
        LogEx.v( "enableForegroundDispatch");
        super.onResume();
    }

    /**
     * Reads the tag id for NDEF, tag and tech discovered actions; any other action leaves the id
     * null and nothing is reported. Only NDEF intents gather text from every attached NdefMessage
     * into additionalData.
     */
    private void handleNfcIntent(Intent intent){
        LogEx.v( "NFC detected");
        String foundId = null;
        List<String> additionalData = new ArrayList<>();

        if(android.nfc.NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {
            Tag tag = intent.getParcelableExtra(android.nfc.NfcAdapter.EXTRA_TAG);
            foundId = NfcHelper.getIdOfTag(tag);
            LogEx.v( "NFC: Action NDEF discovered: "+foundId);

            Parcelable[] parcelables = intent.getParcelableArrayExtra(android.nfc.NfcAdapter.EXTRA_NDEF_MESSAGES);
            if(parcelables!=null) {
                for (Parcelable parcelable: parcelables){
                    NdefMessage msg = (NdefMessage) parcelable;
                    List<String> additionalDataForThisMessage = NfcHelper.loadAdditionalData(msg);
                    additionalData.addAll(additionalDataForThisMessage);
                }
            }
        } else if(android.nfc.NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())){
            Tag tag = intent.getParcelableExtra(android.nfc.NfcAdapter.EXTRA_TAG);
            foundId = NfcHelper.getIdOfTag(tag);
            LogEx.v( "NFC: Action Tag discovered: "+foundId);
        } else if (android.nfc.NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())){
            Tag tag = intent.getParcelableExtra(android.nfc.NfcAdapter.EXTRA_TAG);
            foundId = NfcHelper.getIdOfTag(tag);
            LogEx.v( "NFC: Action Tech discovered: "+foundId);
        }
        // reverse nfc id
        if (foundId != null){
            // Full character reversal, for example 04A1B2 becomes 2B1A40.
            if (mListener != null && mListener.isReverseNFCIDEnabled()){
                StringBuilder foundIdReverse = new StringBuilder(foundId);
                foundId = foundIdReverse.reverse().toString();
            }
        }
        // blockwise (bytewise) reverse nfc id

        if (foundId != null){
            // Reverses the order of two-character blocks, walking back from the end: 04A1B2
            // becomes B2A104. With both flags set this runs on the already reversed string, so
            // 04A1B2 becomes 2B1A40 and then 401A2B.
            if (mListener != null && mListener.isBlockwiseReverseNFCIDEnabled()){
                StringBuilder reversedUid = new StringBuilder();
                // reverse in blocks of two characters
                int i = foundId.length();
                while(i>0) {
                    reversedUid.append(foundId.substring(i - 2, i));
                    i-=2;
                }
                foundId = reversedUid.toString();
            }
        }
        // mListener is null after onDetach, so an intent handled after that is ignored.
        if (foundId != null && mListener!=null){

            mListener.onNfcTagDetected(foundId, additionalData);
        }
    }

    /**
     * Implemented by the host activity; the reversal flags are read on each scan, so the host's
     * current values apply to every tag.
     */
    public interface OnNfcTagDetectedListener {
        void onNfcTagDetected(String id, List<String> additionalData);
        boolean isReverseNFCIDEnabled();
        boolean isBlockwiseReverseNFCIDEnabled();
        PendingIntent createPendingIntent();
    }

    /**
     * Needs to be called in onNewIntent method in the context which currently listens to the NFC intents
     */
    protected void onNewIntent(Intent intent) {
        LogEx.v( "NFC: new intent");
        handleNfcIntent(intent);
    }
}
