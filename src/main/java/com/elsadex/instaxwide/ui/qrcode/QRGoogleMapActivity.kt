/*
 * Lets the user pick a place on a map and turn it into a map-print QR code. onCreate initialises
 * Places and the fused location client, disables the Get URL button and calls setupMapAndLocation.
 * That call loads the map asynchronously into onMapReady and requests the last known location.
 * Placing a marker through placeMarker enables the button, and launchQrPreview sends default
 * QRCodeProperties for MAP_PRINT content to QRPreviewActivity. Its result either closes this
 * screen or forwards the edited properties to the caller. A companion helper replaces an open
 * dialog with a character-limit alert.
 */
package com.elsadex.instaxwide.ui.qrcode

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.content.res.Resources
import android.location.Location
import android.os.Bundle
import android.os.RemoteException
import android.util.Log
import android.util.TypedValue
import android.view.View
import app.qr.help.BaseHelpDialogActivity
import app.qr.help.LocationPermissionClickListener
import app.qr.help.LocationResultListener
import app.qr.help.MapActivityCallback
import app.qr.help.MapShareClickListener
import app.qr.help.NoOpMapListener
import app.qr.help.PlaceSelectionHandler
import app.print.qrcode.ContentType
import app.print.qrcode.model.QRCodeProperties
import app.dialog.AppPreferences
import app.dialog.NullableCallbackClickListener
import com.elsadex.weldevikLinkWide.R
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.RuntimeRemoteException
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.AutocompleteSupportFragment
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

class QRGoogleMapActivity : BaseHelpDialogActivity(), OnMapReadyCallback {

    /**
     * Each read calls findViewById again, so these properties must only be read after
     * setContentView; otherwise the lookup yields null and the non-null getter fails.
     */
    private val btnGetUrl: View get() = findViewById(R.id.btnGetUrl)
    private val btnMyLocation: View get() = findViewById(R.id.btnMyLocation)

    var currentLocation: Location? = null
    /**
     * Assigned in onCreate before setupMapAndLocation, which reads it. Calling setupMapAndLocation
     * earlier would throw UninitializedPropertyAccessException.
     */
    lateinit var fusedLocationProviderClient: FusedLocationProviderClient
    /**
     * This stays null until onMapReady runs, and placeMarker does nothing while it is null.
     */
    var googleMap: GoogleMap? = null
    val defaultLatLng = LatLng(-33.8523341, 151.2106085)
    /**
     * Holds at most one marker, because placeMarker removes the previous marker before adding a
     * new one.
     */
    var selectedMarker: Marker? = null

    private var qrMethod = ContentType.MAP_PRINT

    override fun helpType() = qrMethod

    val locationCallback: LocationCallback = LocationLogger()

    companion object {
        const val UNSET_VALUE = 0

        // Shows an alert ending with the limit in brackets. For example, a limit of 500 gives
        // "(Baidu-500)" when isBaidu is set and the app is the Chinese version, and "(500)"
        // otherwise.
        @JvmStatic
        fun showCharacterLimitDialog(
            activity: QRGoogleMapActivity,
            dialog: Dialog,
            characterLimit: Int,
            isBaidu: Boolean
        ) {
            var characterLimitText: String = ""

            if (isBaidu) {
                characterLimitText = StringBuilder().apply {
                    when {
                        AppPreferences.getInstance().isChineseVersion -> append("(Baidu-")
                        else -> append("(")
                    }
                    append(characterLimit)
                    append(")")
                }.toString()
            } else {
                characterLimitText = "($characterLimit)"
            }

            val characterLimitMessage = StringBuilder().apply {
                append(activity.getString(R.string.qr_content_max_character_limit_reached))
                append(characterLimitText)
            }.toString()

            // The dialog that was passed in is dismissed first, so only the alert remains on
            // screen.
            dialog.dismiss()
            val positiveText = activity.getString(R.string.ok)
            val dialogBuilder = AlertDialog.Builder(activity).apply {
                setTitle(activity.getString(R.string.app_name))
                setMessage(characterLimitMessage)
                setCancelable(true)
                // The OK button is given a listener built with a null callback, and the builder is
                // cancelable, so the alert can also be dismissed with back.
                setPositiveButton(positiveText, NullableCallbackClickListener(null))
            }

            dialogBuilder.show()
        }
    }

    /**
     * Keeps the map for placeMarker, hides the built-in my-location button and toolbar, and routes
     * map and marker clicks to the listed handlers. Each RemoteException is rethrown as the
     * unchecked RuntimeRemoteException.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        try {
            googleMap.uiSettings.isMyLocationButtonEnabled = false
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }

        try {
            googleMap.uiSettings.isMapToolbarEnabled = false
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        try {
            googleMap.setOnMapClickListener(MapActivityCallback(this@QRGoogleMapActivity))
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        try {
            googleMap.setOnMarkerClickListener(NoOpMapListener.INSTANCE)
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
    }

    fun setupMapAndLocation() {
        try {
            val mapFragment =
                supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
            // The map loads asynchronously and this activity receives it in onMapReady.
            mapFragment.getMapAsync(this)

            // Binding the listener to this activity removes it when the activity stops. A
            // SecurityException, raised when location permission is missing, is only logged, and
            // the map request made just before still proceeds.
            fusedLocationProviderClient.lastLocation
                .addOnCompleteListener(this, LocationResultListener(this))
        } catch (e: SecurityException) {
            Log.e("Exception: %s", e.message, e)
        }

    }

    /**
     * Builds default properties for a new map QR code: placed at the origin, 46 dp square and
     * coloured qr_color_1. The same text is stored as both content and source path.
     */
    fun launchQrPreview(qrContent: String) {
        val properties = QRCodeProperties()
        properties.positionX = 0.0f
        properties.positionY = 0.0f
        // The dp size is converted with the system display metrics and then truncated. For
        // example, 46 dp at density 2.0 gives 92 px, and at density 2.625 gives 120.75, which
        // becomes 120.
        properties.width = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 46f, Resources.getSystem().displayMetrics
        ).toInt()
        properties.height = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 46f, Resources.getSystem().displayMetrics
        ).toInt()
        properties.color = getColor(R.color.qr_color_1)
        properties.content = qrContent
        properties.printType = ContentType.MAP_PRINT
        properties.contentSourcePath = qrContent

        val intent = Intent(this, QRPreviewActivity::class.java)
        intent.putExtra("previewType", 0)
        intent.putExtra("qrProperties", properties)
        intent.putExtra("isFromQREditScreen", false)

        // The request code 4 matches the value that onActivityResult checks below.
        startActivityForResult(intent, 4)
    }

    fun placeMarker(lat: Double, lng: Double) {
        val map = googleMap ?: return  // Map not ready yet

        selectedMarker?.let {
            try {
                it.remove()
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
        }

        // A click on a new spot replaces the old marker. The Get URL button is enabled afterwards
        // even if addMarker returned null.
        val markerOptions = MarkerOptions().apply {
            position(LatLng(lat, lng))
        }

        val marker: Marker?
        try {
            requireNotNull(markerOptions) { "MarkerOptions must not be null." }
            val markerDelegate = map.addMarker(markerOptions)
            marker = if (markerDelegate != null) markerDelegate else null
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        selectedMarker = marker

        btnGetUrl.alpha = 1f
        btnGetUrl.isEnabled = true
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // A redo answer closes this screen without setting a result. An edit-complete answer
        // forwards the flag and the returned properties to the caller before finishing. Any other
        // OK result leaves the screen open.
        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            if (data?.getBooleanExtra("isNavigatedFromRedo", false) == true) {
                finish()
            } else if (data?.getBooleanExtra("isQREditCompleted", false) == true) {
                intent.putExtra("isQREditCompleted", true)
                val qrProperties = data?.getParcelableExtra<QRCodeProperties>("qrProperties")
                intent.putExtra("qrProperties", qrProperties)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_google_map)
        setActionBarTitle(getString(R.string.qr_method_map_print))

        // Places is initialised only once per process with the API key resource; later calls reuse
        // that setup.
        if (!Places.isInitialized()) {
            Places.initialize(applicationContext, getString(R.string.google_maps_key))
        }

        Places.createClient(this)
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)

        btnGetUrl.setOnClickListener(MapShareClickListener(this))

        // The Get URL button stays dimmed and disabled until placeMarker enables it.
        btnGetUrl.alpha = 0.3f
        btnGetUrl.isEnabled = false

        btnMyLocation.setOnClickListener(LocationPermissionClickListener(this))

        // This must run after fusedLocationProviderClient has been assigned above.
        setupMapAndLocation()

        val autocompleteFragment = supportFragmentManager
            .findFragmentById(R.id.autocomplete_fragment) as AutocompleteSupportFragment

        // Autocomplete returns only the ID, name and coordinates of a selected place, so
        // PlaceSelectionHandler can use only those fields.
        autocompleteFragment.setPlaceFields(
            listOf(
                Place.Field.ID,
                Place.Field.NAME,
                Place.Field.LAT_LNG
            )
        )

        autocompleteFragment.setOnPlaceSelectedListener(PlaceSelectionHandler(this))
    }

    fun onHelpButtonClick(view: View) {
        // The help dialog is shown with an empty completion callback.
        showHelpDialog {
        }
    }
}
