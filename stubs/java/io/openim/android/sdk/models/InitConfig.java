// Stand-in for the IM SDK (io.openim.android.sdk): the real one is not served and runs on Android-only native code.
package io.openim.android.sdk.models;

/** Addresses and local data folder given to OpenIMClient.initSDK. */
public class InitConfig {
    private String apiAddr;
    private String wsAddr;
    private String dataDir;
    private String logFilePath;
    private int logLevel;
    private boolean isLogStandardOutput;

    public InitConfig() {
    }

    public InitConfig(String apiAddr, String wsAddr, String dataDir) {
        this.apiAddr = apiAddr;
        this.wsAddr = wsAddr;
        this.dataDir = dataDir;
    }

    public String getApiAddr() {
        return apiAddr;
    }

    public void setApiAddr(String apiAddr) {
        this.apiAddr = apiAddr;
    }

    public String getWsAddr() {
        return wsAddr;
    }

    public void setWsAddr(String wsAddr) {
        this.wsAddr = wsAddr;
    }

    public String getDataDir() {
        return dataDir;
    }

    public void setDataDir(String dataDir) {
        this.dataDir = dataDir;
    }

    public String getLogFilePath() {
        return logFilePath;
    }

    public void setLogFilePath(String logFilePath) {
        this.logFilePath = logFilePath;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public boolean isLogStandardOutput() {
        return isLogStandardOutput;
    }

    public void setLogStandardOutput(boolean isLogStandardOutput) {
        this.isLogStandardOutput = isLogStandardOutput;
    }
}
