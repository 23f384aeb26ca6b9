package com.rallalia.launcher.marshmallow.lowidget.toolbox.battery;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.R;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Measures each running app's share of the CPU over a countdown of countdownSeconds, then lists
 * the apps, highest share first; a tap opens an app's details.
 */
public class CPUMonitorActivity extends Activity {
    final ArrayList appList = new ArrayList();
    PackageManager packageManager;
    ListView appListView;
    AppListAdapter appListAdapter;
    TextView countdownText;
    int countdownSeconds = 5;
    Runnable countdownRunner;
    Runnable animationRunner;
    private Runnable refreshRunner;
    ImageView progressView;
    TextView hintView;
    int level;
    boolean rising;
    Drawable levelDrawable;
    CpuHandler handler;
    private final HashMap<Integer, Long> startTicks = new HashMap<Integer, Long>();
    private long startTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toolbox_cpu_monitor);
        this.packageManager = getPackageManager();
        this.appListView = (ListView) findViewById(R.id.list);
        this.countdownText = (TextView) findViewById(R.id.countdown);
        this.progressView = (ImageView) findViewById(R.id.progress);
        this.hintView = (TextView) findViewById(R.id.hint);
        this.levelDrawable = this.progressView.getDrawable();
        this.appListAdapter = new AppListAdapter(this, this);
        this.appListView.setOnItemClickListener(new AppDetailsClickListener(this));
        this.handler = new CpuHandler(this);
        this.countdownRunner = new CountdownRunner(this);
        this.animationRunner = new LevelAnimator(this);

        // The first sample; refresh takes the second when the countdown is over.
        this.startTotal = readTotalTicks();
        for (ActivityManager.RunningAppProcessInfo process : runningProcesses()) {
            this.startTicks.put(process.pid, readProcessTicks(process.pid));
        }
        this.countdownText.post(this.countdownRunner);
        this.countdownText.post(this.animationRunner);
        this.refreshRunner = new RefreshRunnable(this);
        this.countdownText.postDelayed(this.refreshRunner, this.countdownSeconds * 1000L);
    }

    @Override
    protected void onDestroy() {
        this.countdownText.removeCallbacks(this.animationRunner);
        this.countdownText.removeCallbacks(this.countdownRunner);
        this.countdownText.removeCallbacks(this.refreshRunner);
        super.onDestroy();
    }

    /**
     * Takes the second sample on another thread and fills appList with each app running at both
     * samples and its share of all CPU time between them; CpuHandler then shows the list.
     */
    void refresh() {
        new Thread() {
            @Override
            public void run() {
                long total = readTotalTicks() - startTotal;
                // an app's processes ("pkg", "pkg:sync") count together in its one row
                LinkedHashMap<String, Long> used = new LinkedHashMap<String, Long>();
                for (ActivityManager.RunningAppProcessInfo process : runningProcesses()) {
                    Long start = startTicks.get(process.pid);
                    long ticks = readProcessTicks(process.pid);
                    if (start == null || start < 0 || ticks < 0 || total <= 0) {
                        continue;
                    }
                    String packageName = process.processName.split(":")[0];
                    Long sum = used.get(packageName);
                    used.put(packageName, (sum == null ? 0 : sum) + ticks - start);
                }
                for (Map.Entry<String, Long> app : used.entrySet()) {
                    try {
                        ApplicationInfo info = packageManager.getApplicationInfo(app.getKey(), 0);
                        float percent = 100f * app.getValue() / total;
                        appList.add(new AppInfo(CPUMonitorActivity.this, info, String.format(Locale.US, "%.1f%%", percent)));
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                }
                handler.sendEmptyMessage(2);
            }
        }.start();
    }

    /**
     * An app without a label of its own is listed under its process name.
     */
    void setPackagesOrNames() {
        for (Object item : this.appList) {
            AppInfo info = (AppInfo) item;
            if (info.label.equals(info.packageName)) {
                info.label = null;
            }
        }
        this.appListAdapter.notifyDataSetChanged();
    }

    private List<ActivityManager.RunningAppProcessInfo> runningProcesses() {
        List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningAppProcesses();
        return processes != null ? processes : new ArrayList<ActivityManager.RunningAppProcessInfo>();
    }

    /**
     * All CPU time so far in clock ticks: the sum of the first line of /proc/stat
     * ("cpu  user nice system idle iowait irq softirq steal ..."), up to steal.
     */
    static long readTotalTicks() {
        String[] fields = readFirstLine("/proc/stat").trim().split("\\s+");
        long total = 0;
        for (int i = 1; i < fields.length && i <= 8; i++) {
            total += Long.parseLong(fields[i]);
        }
        return total;
    }

    /**
     * The process's user and system time in clock ticks, fields 14 and 15 of /proc/PID/stat
     * (counted after the name in brackets, which may hold spaces); -1 when it cannot be read.
     */
    static long readProcessTicks(int pid) {
        try {
            String line = readFirstLine("/proc/" + pid + "/stat");
            String[] fields = line.substring(line.lastIndexOf(')') + 2).split(" ");
            return Long.parseLong(fields[11]) + Long.parseLong(fields[12]);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String readFirstLine(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            return line != null ? line : "";
        } catch (IOException e) {
            return "";
        }
    }
}
