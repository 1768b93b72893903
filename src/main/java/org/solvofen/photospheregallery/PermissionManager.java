package org.solvofen.photospheregallery;

import static android.app.Activity.RESULT_OK;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.core.util.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Holds launchers by id so one host can drive several permission and intent-sender requests.
 */
@MainThread
@SuppressWarnings({"Convert2Diamond", "unused"})
public class PermissionManager {

    // registerForActivityResult must run before this caller reaches STARTED, so every setLauncher
    // call must happen early, such as in onCreate.
    private final ActivityResultCaller actResCaller;

    //NB: Creati allo scopo di permettere l'utilizzo di più permessi.
    // Passare rispettivamente "id" del ActivityResultLauncher
    // e permessi per accedere e richiedere i permessi
    private final HashMap<String, ActivityResultLauncher> launcherMap = new HashMap<String, ActivityResultLauncher>();
    private final HashMap<String, Object> permissionsMap = new HashMap<String, Object>();

    public PermissionManager(ActivityResultCaller parent) {
        this.actResCaller = parent;
    }

    public void setLauncher(
            @NonNull String launcherId,
            @NonNull String[] permissions,
            @NonNull Runnable onPermissionGranted,
            @NonNull Runnable onPermissionDenied)
    {
        // Reusing an id replaces the launcher and permissions for it.
        launcherMap.put(launcherId,
                getLauncher(
                        permissions,
                        onPermissionGranted,
                        onPermissionDenied));

        permissionsMap.put(launcherId, permissions);
    }

    public void setLauncher(@NonNull String launcherId, @NonNull Consumer<Boolean> onResult)
    {
        // No permissions are stored for this id; start it with the IntentSenderRequest overload.
        launcherMap.put(launcherId, getLauncher(onResult));
    }

    public void launchRequest(@NonNull String launcherId) {
        // An id never passed to setLauncher throws NullPointerException here.
        Objects.requireNonNull(launcherMap.get(launcherId)).launch(permissionsMap.get(launcherId));
    }

    public void launchRequest(@NonNull String launcherId, @NonNull IntentSenderRequest permission) {
        Objects.requireNonNull(launcherMap.get(launcherId)).launch(permission);
    }

    private ActivityResultLauncher<String[]> getLauncher(
            @NonNull String[] permissions,
            @NonNull Runnable onPermissionGranted,
            @NonNull Runnable onPermissionDenied)
    {
        return actResCaller.registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        // Once set, the flag stays true, so a single granted permission is enough
                        // to run onPermissionGranted. Permissions missing from the result count as
                        // denied.
                        boolean anyGranted = false;
                        for(String permission : permissions){
                            if(anyGranted || Boolean.TRUE.equals(result.get(permission)))
                            {
                                anyGranted = true;
                            }
                        }

                        if(anyGranted) {
                            onPermissionGranted.run();
                        } else {
                            onPermissionDenied.run();
                        }
                    }
                }
        );
    }

    private ActivityResultLauncher<IntentSenderRequest> getLauncher(
            @NonNull Consumer<Boolean> onResult)
    {
        return actResCaller.registerForActivityResult(
                new ActivityResultContracts.StartIntentSenderForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Only RESULT_OK counts as success; cancel and any other code give false.
                        onResult.accept(
                                result.getResultCode() == RESULT_OK);
                    }
                }
        );
    }
}
