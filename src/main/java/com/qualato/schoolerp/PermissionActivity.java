/*
 * Shows six permission cards, fills their icons and texts once, and restyles each card's status
 * from live grant checks in onCreate, on every onResume and after every request result. The allow
 * button requests the required set; each result recomputes a permanently-denied flag that shows or
 * hides the settings hint and button, and once PermissionHelper reports every required permission
 * granted, the contacts request is launched and MainActivity starts in a cleared task. The
 * limited-access button goes to MainActivity with no grant check, and the settings button opens
 * the system app-details page, whose changes appear through the onResume refresh.
 */
package com.qualato.schoolerp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.qualato.schoolerp.databinding.ActivityPermissionBinding;
import com.qualato.schoolerp.utils.PermissionHelper;

import java.util.Map;

/**
 * Shows the permission cards, requests the required permissions and then
 * navigates to MainActivity.
 */
public final class PermissionActivity extends AppCompatActivity {

    /**
     * Set in onCreate before any other method here runs; every view access below goes through it.
     */
    private ActivityPermissionBinding binding;

    /**
     * Written only in handlePermissionResults and reset to false if the activity is recreated, so
     * after recreation the hint stays hidden until the next request result.
     */
    private boolean hasPermanentlyDenied = false;

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the activity is started; the callback receives a map from each requested permission
     * to whether it was granted.
     */
    private final ActivityResultLauncher<String[]> requiredPermissionsLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), results -> handlePermissionResults(results));

    /**
     * Its result is ignored apart from a card refresh, so a contacts denial never blocks
     * navigation or sets the permanently-denied flag.
     */
    private final ActivityResultLauncher<String[]> contactsLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result ->
                    updatePermissionCards());

    private final ActivityResultLauncher<String[]> phoneLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result ->
                    updatePermissionCards());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPermissionBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setupPermissionCards();
        setupButtons();
        // Runs after setupPermissionCards so the cards already show current statuses when first
        // drawn.
        updatePermissionCards();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Grants may have changed in system settings while this activity was hidden, so statuses
        // are re-read on each return.
        updatePermissionCards();
        // Only reapplies the stored flag to the views; the flag is not recomputed here.
        checkPermanentlyDenied();
    }

    // ─── PERMISSION RESULT HANDLING ───────────────────────────────────────────

    private void handlePermissionResults(Map<String, Boolean> results) {
        updatePermissionCards();
        // A permission counts as permanently denied when it was refused and the system no longer
        // asks for a rationale, as after the user chose not to be asked again. Example: camera
        // refused with rationale still allowed gives false for that entry; camera refused with no
        // rationale gives true. The flag is overwritten on each result, so an empty map or an
        // all-granted result clears it.
        hasPermanentlyDenied = results.entrySet().stream()
                .anyMatch(entry -> !entry.getValue() && !shouldShowRequestPermissionRationale(entry.getKey()));
        checkPermanentlyDenied();

        // Navigation waits for every required permission; a partial grant keeps the user here with
        // updated cards.
        if (PermissionHelper.INSTANCE.areRequiredPermissionsGranted(this)) {
            // The contacts request is launched but not awaited; proceedToMain follows immediately
            // in the same call.
            requestOptionalPermissions();
            proceedToMain();
        }
    }

    private void checkPermanentlyDenied() {
        if (hasPermanentlyDenied) {
            binding.tvPermDeniedHint.setVisibility(View.VISIBLE);
            binding.btnOpenSettings.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden hint and button take no layout space.
            binding.tvPermDeniedHint.setVisibility(View.GONE);
            binding.btnOpenSettings.setVisibility(View.GONE);
        }
    }

    // ─── PERMISSION REQUESTS ──────────────────────────────────────────────────

    private void requestAllPermissions() {
        // The requested array comes from PermissionHelper, while which cards display as required
        // is hard-coded in updatePermissionCards, so the two must be kept in step.
        requiredPermissionsLauncher.launch(PermissionHelper.INSTANCE.requiredPermissions());
    }

    private void requestOptionalPermissions() {
        /* Request optional permissions (non-blocking) */
        try {
            contactsLauncher.launch(PermissionHelper.INSTANCE.getCONTACTS());
        } catch (Exception e) {
            /* Non-critical — continue to MainActivity */
        }
    }

    // ─── SETUP ────────────────────────────────────────────────────────────────

    private void setupButtons() {
        binding.btnAllowPermissions.setOnClickListener(
                v -> requestAllPermissions()
        );

        binding.btnOpenSettings.setOnClickListener(
                v -> openAppSettings()
        );

        // Bypasses every grant check, so MainActivity may start with required permissions missing.
        binding.btnLimitedAccess.setOnClickListener(
                v -> proceedToMain() /* Optional skip */
        );
    }

    /**
     * Fills each card's icon with a platform drawable from android.R.drawable and its title and
     * description from string resources; status styling is left to updateCardStatus, which runs
     * afterwards.
     */
    private void setupPermissionCards() {
        /* Camera */
        ((ImageView) binding.cardCamera.getRoot().findViewById(AppResources.id.iv_perm_icon)).setImageResource(
                android.R.drawable.ic_menu_camera
        );
        ((TextView) binding.cardCamera.getRoot().findViewById(AppResources.id.tv_perm_title))
                .setText(getString(AppResources.string.perm_camera_title));
        ((TextView) binding.cardCamera.getRoot().findViewById(AppResources.id.tv_perm_desc))
                .setText(getString(AppResources.string.perm_camera_desc));

        /* Location */
        ((ImageView) binding.cardLocation.getRoot().findViewById(AppResources.id.iv_perm_icon)).setImageResource(
                android.R.drawable.ic_menu_mylocation
        );
        ((TextView) binding.cardLocation.getRoot().findViewById(AppResources.id.tv_perm_title))
                .setText(getString(AppResources.string.perm_location_title));
        ((TextView) binding.cardLocation.getRoot().findViewById(AppResources.id.tv_perm_desc))
                .setText(getString(AppResources.string.perm_location_desc));

        /* Storage */
        ((ImageView) binding.cardStorage.getRoot().findViewById(AppResources.id.iv_perm_icon)).setImageResource(
                android.R.drawable.ic_menu_save
        );
        ((TextView) binding.cardStorage.getRoot().findViewById(AppResources.id.tv_perm_title))
                .setText(getString(AppResources.string.perm_storage_title));
        ((TextView) binding.cardStorage.getRoot().findViewById(AppResources.id.tv_perm_desc))
                .setText(getString(AppResources.string.perm_storage_desc));

        /* Notification */
        ((ImageView) binding.cardNotification.getRoot().findViewById(AppResources.id.iv_perm_icon)).setImageResource(
                android.R.drawable.ic_popup_reminder
        );
        ((TextView) binding.cardNotification.getRoot().findViewById(AppResources.id.tv_perm_title))
                .setText(getString(AppResources.string.perm_notification_title));
        ((TextView) binding.cardNotification.getRoot().findViewById(AppResources.id.tv_perm_desc))
                .setText(getString(AppResources.string.perm_notification_desc));

        /* Contacts */
        ((ImageView) binding.cardContacts.getRoot().findViewById(AppResources.id.iv_perm_icon)).setImageResource(
                android.R.drawable.ic_menu_myplaces
        );
        ((TextView) binding.cardContacts.getRoot().findViewById(AppResources.id.tv_perm_title))
                .setText(getString(AppResources.string.perm_contacts_title));
        ((TextView) binding.cardContacts.getRoot().findViewById(AppResources.id.tv_perm_desc))
                .setText(getString(AppResources.string.perm_contacts_desc));

        /* Phone */
        ((ImageView) binding.cardPhone.getRoot().findViewById(AppResources.id.iv_perm_icon)).setImageResource(
                android.R.drawable.ic_menu_call
        );
        ((TextView) binding.cardPhone.getRoot().findViewById(AppResources.id.tv_perm_title))
                .setText(getString(AppResources.string.perm_phone_title));
        ((TextView) binding.cardPhone.getRoot().findViewById(AppResources.id.tv_perm_desc))
                .setText(getString(AppResources.string.perm_phone_desc));
    }

    // ─── UI UPDATES ───────────────────────────────────────────────────────────

    private void updatePermissionCards() {
        // Camera, location, storage and notification are passed as required (optional false),
        // contacts and phone as optional, which only changes how an ungranted card looks.
        updateCardStatus(
                binding.cardCamera.getRoot(),
                PermissionHelper.INSTANCE.isCameraGranted(this),
                false
        );

        updateCardStatus(
                binding.cardLocation.getRoot(),
                PermissionHelper.INSTANCE.isLocationGranted(this),
                false
        );

        updateCardStatus(
                binding.cardStorage.getRoot(),
                PermissionHelper.INSTANCE.isStorageGranted(this),
                false
        );

        updateCardStatus(
                binding.cardNotification.getRoot(),
                PermissionHelper.INSTANCE.isNotificationGranted(this),
                false
        );

        updateCardStatus(
                binding.cardContacts.getRoot(),
                PermissionHelper.INSTANCE.isContactsGranted(this),
                true
        );

        updateCardStatus(
                binding.cardPhone.getRoot(),
                PermissionHelper.INSTANCE.isPhoneGranted(this),
                true
        );
    }

    /**
     * Picks one of three styles, and granted wins over optional, so a granted optional card looks
     * like a granted required one. Example: contacts not granted gives the optional text on an
     * icon-circle badge; camera not granted gives the denied text on the denied badge. Both
     * identifiers must exist inside the card, because findViewById returns null otherwise and the
     * calls below would throw.
     */
    private void updateCardStatus(View card, boolean granted, boolean optional) {
        TextView tvStatus = card.findViewById(AppResources.id.tv_perm_status);
        View flIcon = card.findViewById(AppResources.id.fl_perm_icon);

        if (granted) {
            tvStatus.setText(getString(AppResources.string.status_granted));
            tvStatus.setTextColor(ContextCompat.getColor(this, AppResources.color.qualato_success));
            tvStatus.setBackground(ContextCompat.getDrawable(this, AppResources.drawable.bg_status_granted));
            flIcon.setBackground(ContextCompat.getDrawable(this, AppResources.drawable.bg_status_granted));
        } else if (optional) {
            tvStatus.setText(getString(AppResources.string.status_optional));
            tvStatus.setTextColor(ContextCompat.getColor(this, AppResources.color.qualato_accent));
            tvStatus.setBackground(ContextCompat.getDrawable(this, AppResources.drawable.bg_icon_circle));
            flIcon.setBackground(ContextCompat.getDrawable(this, AppResources.drawable.bg_icon_circle));
        } else {
            tvStatus.setText(getString(AppResources.string.status_denied));
            tvStatus.setTextColor(ContextCompat.getColor(this, AppResources.color.qualato_error));
            tvStatus.setBackground(ContextCompat.getDrawable(this, AppResources.drawable.bg_status_denied));
            flIcon.setBackground(ContextCompat.getDrawable(this, AppResources.drawable.bg_icon_circle));
        }
    }

    // ─── NAVIGATION ───────────────────────────────────────────────────────────

    private void openAppSettings() {
        Toast.makeText(
                this,
                getString(AppResources.string.toast_opening_settings),
                Toast.LENGTH_SHORT
        ).show();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Uri.fromParts with a null fragment builds a package: URI naming this app, which the
        // app-details settings screen uses to pick the app to show.
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    /**
     * Navigate to MainActivity, clearing the current task.
     */
    private void proceedToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK with CLEAR_TASK discards the existing task, including this activity, so Back
        // from MainActivity cannot return to the permission screen and no finish() call is needed.
        intent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
        );
        startActivity(intent);
        // Called right after startActivity, so the platform fade animations replace the default
        // transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
