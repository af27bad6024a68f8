/*
 * Test screen that shows a layout, logs lifecycle calls and, on a button click, opens
 * BarcodeGenerationActivity with a fixed ITF barcode bundle. setText lets any thread write to its
 * text view.
 */
package de.obvitix.mobile.android.spedionapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.google.zxing.BarcodeFormat;

import de.obvitix.mobile.android.spedionapp.databinding.LayoutTestAppBinding;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.ui.barcode.BarcodeGenerationActivity;
import de.obvitix.mobile.android.spedionapp.ui.barcode.BarcodeGenerationBundle;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.List;

public class TestActivity extends AbstractDataServiceClient {

    private LayoutTestAppBinding binding;
    protected LinearLayout barcodeContainer;

    @Override public void onCreate(Bundle savedInstanceState){
        // The content view is set before the base onCreate, so the layout exists when the base
        // class's onCreate runs.
        binding = LayoutTestAppBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);
        super.onCreate(savedInstanceState);


    }

    /**
     * Returns null, like the data types and the bundle visitor, so this screen supplies nothing to
     * the data service.
     */
    @Override public IProcessBundleVisitor getGetProcessVisitor(){
        return null;
    }

    @Override public IGetBundleVisitor getGetBundleVisitor(){
        return null;
    }

    @Override public List<DataType> getDataTypes(){
        return null;
    }

    @Override protected String getActionBarTitle(){
        return "Test";
    }

    /**
     * Public with a single View parameter, the shape that a layout onClick attribute requires.
     */
    public void onButtonClicked(View view){

        Intent intent = new Intent();
        // ITF encodes digits in pairs, so the value needs an even digit count; "456789" has six.
        BarcodeGenerationBundle bundle = new BarcodeGenerationBundle("456789", BarcodeFormat.ITF, "Die Nummer ist:", false);
        // The bundle travels as an extra under the key from BarcodeGenerationActivity's companion.
        intent.putExtra(BarcodeGenerationActivity.Companion.getBUNDLE(), bundle);
        startActivity(BarcodeGenerationActivity.class, intent);

    }

    public void setText(String message){
        // Views may only be changed on the UI thread, so both the log call and the text update run
        // inside this posted Runnable.
        this.runOnUiThread(new Runnable() {
            @Override public void run(){
                LogEx.v(message);
                binding.textView.setText(message);

            }
        });

    }
    @Override protected void onPause(){
        // Only logs; no scanning is started or stopped here, nor in onResume.
        LogEx.v("stop scanning");

        super.onPause();

    }

    @Override public void onDestroy(){
        super.onDestroy();
    }

    @Override protected void onStart(){
        super.onStart();

    }

    /**
     * No work when the data service connects.
     */
    @Override public void onDataServiceConnected(){

    }

    @Override protected void onResume(){
        LogEx.v("start scanning");

        super.onResume();

    }

}
