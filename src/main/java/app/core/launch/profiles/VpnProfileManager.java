/*
 * Keeps a process-wide map of OpenVPN profiles keyed by UUID, filled from one encrypted file.
 * getInstance loads or creates the profile once. saveProfile and updateProfile write it back
 * through ObjectSerializer and NativeUtils and record its UUID in the default preference store.
 */
package app.core.launch.profiles;

import android.content.Context;

import com.blinkt.openvpn.VpnProfile;
import com.blinkt.openvpn.core.NativeUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import app.io.ObjectSerializer;
import app.util.common.AppUtils;

/**
 * The app's OpenVPN profile, kept in the file "vpn_profile" (serialized, then NativeUtils.encryptData).
 * The first use makes and saves one profile; the connect code sets its servers before each connect.
 */
public class VpnProfileManager {
    public static final String FILE = "vpn_profile";
    public static VpnProfileManager instance;
    public final Map<String, VpnProfile> profiles = new LinkedHashMap<>();

    public static synchronized VpnProfileManager getInstance(Context context) {
        if (instance == null) {
            instance = new VpnProfileManager();
            VpnProfile profile = null;
            // Any failure here is swallowed and leaves profile null: a missing file on first run,
            // a decrypt error, or an object that does not deserialize.
            try (FileInputStream in = context.openFileInput(FILE)) {
                byte[] data = NativeUtils.decryptData(in.readAllBytes());
                profile = (VpnProfile) ObjectSerializer.readObject(new ByteArrayInputStream(data), false);
            } catch (Exception ignored) {
            }
            // A fresh profile is written at once, replacing any unreadable file, so the next
            // process reads this same UUID.
            if (profile == null) {
                profile = new VpnProfile();
                saveProfile(context, profile, false, false);
            }
            instance.profiles.put(profile.getUUIDString(), profile);
        }
        return instance;
    }

    /**
     * Writes the profile and records it as the one last started; markDisconnected clears that.
     */
    public static void saveProfile(Context context, VpnProfile profile, boolean updateLastUsed, boolean temporary) {
        try (FileOutputStream out = context.openFileOutput(FILE, Context.MODE_PRIVATE)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectSerializer.writeObject(bytes, profile, false);
            // Closing the ObjectOutputStream inside writeObject does not discard a
            // ByteArrayOutputStream's contents, so toByteArray still returns the whole serialized
            // object for encryption.
            out.write(NativeUtils.encryptData(bytes.toByteArray()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when writing the file failed, since that failure is only printed.
        AppUtils.save(context, "app_vpn2", "lastConnectedProfile", profile.getUUIDString());
    }

    public static void markDisconnected(Context context) {
        AppUtils.save(context, "app_vpn2", "lastConnectedProfile", "");
    }

    public void updateProfile(Context context, VpnProfile profile) {
        // put on an existing UUID replaces the entry and keeps its place in the LinkedHashMap
        // order; a new UUID is added at the end.
        profiles.put(profile.getUUIDString(), profile);
        saveProfile(context, profile, false, false);
    }
}
