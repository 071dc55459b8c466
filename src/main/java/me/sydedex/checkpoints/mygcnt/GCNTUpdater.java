package me.sydedex.checkpoints.mygcnt;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import me.sydedex.checkpoints.main.Checkpoints;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Asks the page at settings.updater.url for two lines: the latest version and its download page.
 * Status 1 means that version is newer than this one (a beta only while
 * settings.updater.checkForBeta is true), 0 anything else. A failed request throws nothing.
 */
public class GCNTUpdater {
    private String latestVersion = "";
    private String updateURL = "";
    private int updateStatus = 0;

    public void checkForUpdate() {
        FileConfiguration config = Checkpoints.getInstance().getConfig();
        String url = config.getString("settings.updater.url", "");
        updateStatus = 0;
        if (url.isEmpty()) return;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                latestVersion = in.readLine().trim();
                updateURL = in.readLine().trim();
            }
        } catch (Exception e) {
            return;
        }
        boolean beta = latestVersion.toLowerCase().contains("beta");
        if (isNewer(latestVersion, getCurrentVersion()) && (!beta || config.getBoolean("settings.updater.checkForBeta"))) {
            updateStatus = 1;
        }
    }

    /**
     * Compares the numbers in both versions from the left, so "3.0.1" and "3.1-beta" are newer than
     * "3.0".
     */
    private static boolean isNewer(String latest, String current) {
        String[] l = latest.replaceAll("[^0-9.]", "").split("\\.");
        String[] c = current.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(l.length, c.length); i++) {
            int a = i < l.length && !l[i].isEmpty() ? Integer.parseInt(l[i]) : 0;
            int b = i < c.length && !c[i].isEmpty() ? Integer.parseInt(c[i]) : 0;
            if (a != b) return a > b;
        }
        return false;
    }

    public int getUpdateStatus() {
        return updateStatus;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public String getUpdateURL() {
        return updateURL;
    }

    public String getCurrentVersion() {
        return Checkpoints.getInstance().getDescription().getVersion();
    }
}
