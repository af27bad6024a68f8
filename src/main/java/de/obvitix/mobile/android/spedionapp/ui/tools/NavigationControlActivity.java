/*
 * A developer screen that lets the user pick one of two navigation app packages and bind to its
 * INavigationWrapper service through an intent. It can then start or stop navigation on that
 * service. The first spinner's listener drops any existing binding before binding the chosen
 * package, so at most one connection is held. RemoteServiceConnection fills in the shared
 * navigation field once the service connects. The start and stop handlers do nothing until that
 * field is set. onDestroy releases the binding.
 */
package de.obvitix.mobile.android.spedionapp.ui.tools;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.navigation.base.INavigationWrapper;

import java.util.ArrayList;
import java.util.List;

public class NavigationControlActivity extends AbstractDataServiceClient {

    /**
     * Remote proxy set by RemoteServiceConnection; it is null before connecting, after a
     * disconnect and after teardown, and the start and stop handlers check for that.
     */
    private INavigationWrapper navigation;
    /**
     * Non-null exactly while a bind request is held; bindService(String) uses it as its "already
     * bound" guard.
     */
    private RemoteServiceConnection conn;
    private ArrayAdapter<String> adapter = null;
    private ArrayAdapter<String> adapterRoute = null;

    /**
     * Mirrors the route spinner's selection, starting at its first entry.
     */
    private String route = "LatLon";

    /**
     * Package names put on the bind intent so the shared action resolves only inside the chosen
     * navigation app.
     */
    private static final String BIND_PACKAGE_ALK = "de.obvitix.mobile.navigation.alk";
    private static final String BIND_PACKAGE_SYGIC = "de.obvitix.mobile.navigation.sygic";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.layout_navigation_control);
        super.onCreate(savedInstanceState);
        Spinner sp = getSpinnerNavi();
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        adapter.add("ALK");
        adapter.add("Sygic");
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp.setAdapter(adapter);

        // Each selection unbinds the previous connection first and clears conn, because
        // bindService(String) refuses to bind while conn is non-null.
        sp.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,
                                       long arg3) {
                LogEx.v("Selectetd " + pos);

                // Entries are matched by their label text, so these strings must stay identical to
                // the ones added to the adapter above.
                if (adapter.getItem(pos).equals("ALK")) {
                    if (conn != null) {
                        unbindService(conn);
                        conn = null;
                        navigation = null;
                    }
                    bindService(BIND_PACKAGE_ALK);

                } else if (adapter.getItem(pos).equals("Sygic")) {
                    if (conn != null) {
                        unbindService(conn);
                        conn = null;
                        navigation = null;
                    }
                    bindService(BIND_PACKAGE_SYGIC);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        Spinner spRoute = getSpinnerRoute();
        adapterRoute = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        adapterRoute.add("LatLon");
        adapterRoute.add("Address");
        adapterRoute.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spRoute.setAdapter(adapterRoute);

        // Only updates the route field; no binding or remote call happens here.
        spRoute.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,
                                       long arg3) {
                LogEx.v("Selectetd " + pos);
                if (adapterRoute.getItem(pos).equals("LatLon")) {
                    route = "LatLon";
                } else if (adapterRoute.getItem(pos).equals("Address")) {
                    route = "Address";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }


    @Override
    public void onDataServiceConnected() {

    }

    @Override
    public List<DataType> getDataTypes() {
        // An empty list means this screen asks the data service for no data types.
        return new ArrayList<DataType>();
    }

    @Override
    public IGetBundleVisitor getGetBundleVisitor() {
        return null;
    }

    @Override
    public IProcessBundleVisitor getGetProcessVisitor() {
        return null;
    }


    @Override
    protected String getActionBarTitle() {
        return "Navi Test";
    }

    @Override
    public void onDestroy() {
        // Unbinding only when conn is set avoids unbinding a connection that was never requested;
        // navigation is cleared either way so no stale proxy outlives the activity.
        if (conn != null) {
            unbindService(conn);
            conn = null;
        }
        navigation = null;
        super.onDestroy();
    }

    public Spinner getSpinnerNavi() {
        return (Spinner) findViewById(R.id.spinner1);
    }

    public Spinner getSpinnerRoute() {
        return (Spinner) findViewById(R.id.spinner2);
    }


    /**
     * Overloads the lifecycle name with a View parameter, giving it a click-handler signature; it
     * is not Activity.onStart(). A RemoteException from the remote service is logged and not
     * rethrown.
     */
    public void onStart(View v) {
        if (navigation != null) {
            try {
                navigation.start();
            } catch (RemoteException e) {
                LogEx.e("Remote Exception", e);
            }
        }
    }

    /**
     * Same pattern as onStart(View): a click-handler overload, not the lifecycle onStop(), and a
     * no-op while no service is connected.
     */
    public void onStop(View v) {
        if (navigation != null) {
            try {
                navigation.stop();
            } catch (RemoteException e) {
                LogEx.e("Remote Exception", e);
            }
        }
    }

    public void onRoute(View v) {
    }

    /**
     * conn is assigned before the request, so a repeated call shows the refusal toast instead of
     * binding twice. BIND_AUTO_CREATE starts the service if it is not running. The "Bind Finished"
     * toast only reports that the request was sent; the connection itself arrives later in
     * RemoteServiceConnection.
     */
    private void bindService(String packageName) {
        if (conn == null) {
            conn = new RemoteServiceConnection();
            Intent i = new Intent();
            i.setAction("de.obvitix.mobile.android.spedionapp.navigation.INavigationWrapper");
            i.setPackage(packageName);
            bindService(i, conn, Context.BIND_AUTO_CREATE);
            LogEx.v("NavigationControlActivity - bindService()");
            Toast.makeText(this, "Bind Finished", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Cannot bind - service already bound", Toast.LENGTH_SHORT).show();
            LogEx.v("NavigationControlActivity - bind failed");
        }
    }

    /**
     * Posts the toast through runOnUiThread so the connection callbacks can call it whatever
     * thread they run on.
     */
    private void makeToast(final String text){
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(NavigationControlActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    class RemoteServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName className, IBinder boundService) {
            try{
                // asInterface wraps the binder in the generated proxy; from here on start and stop
                // reach the remote service.
                navigation = INavigationWrapper.Stub.asInterface(boundService);
                LogEx.v("NavigationControlActivity - Connected Finised");
                makeToast("Connect Finished");
            }catch (Exception e){
                LogEx.e("Connect Exception",e);
                makeToast("ConnectFailure: "+e.getMessage());
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Clearing the proxy turns the start and stop handlers into no-ops until the service
            // connects again; conn stays set, so a new bindService(String) call is refused until
            // the spinner or onDestroy unbinds.
            navigation = null;
            makeToast("onServiceDisconnected");
        }
    }
}
