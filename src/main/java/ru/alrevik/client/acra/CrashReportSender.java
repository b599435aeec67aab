/*
 * Sends an ACRA crash report to a configured URL as a url-encoded HTTP POST form. send copies a
 * fixed set of report fields into a string map through remap, adds a check code read from
 * resources, a constant invocation target and the device id, then posts the map in one blocking
 * request. Any failure along the way, from the resource lookup to the network call, is rethrown as
 * ReportSenderException.
 */
package ru.alrevik.client.acra;

import android.util.Log;

import com.github.kevinsawicki.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

import ru.alrevik.client.App;
import ru.alrevik.client.Device;
import ru.alrevik.client.R;

public class CrashReportSender implements ReportSender {

    private static final String TAG = "CrashReportSender";

    @Override
    public void send(CrashReportData report) throws ReportSenderException {
        try {
            String reportUrl = App.getContext().getString(R.string.config_acra_crash_url);

            Map<String, String> finalReport = remap(report);
            // These keys are added after remap, so the form carries the fourteen listed report
            // fields plus these three entries.
            finalReport.put("CheckCode", App.getContext().getString(R.string.config_acra_check_code));
            finalReport.put("InvokationTarget", "WRITE");
            String DeviceIdentifyer = Device.getDeviceId(App.getContext());
            finalReport.put("DeviceIdentifyer", DeviceIdentifyer);

            Log.d(TAG, "Connect to " + reportUrl);
            HttpRequest request = HttpRequest.post(reportUrl);
            request.form(finalReport);
            // ok() reads the response status, which completes the request, so the form is sent
            // inside this call.
            request.ok();

        } catch (Exception e) {
            throw new ReportSenderException("Error while sending report to Http Post Form.", e);
        }
    }

    // Maps a CrashReportData to something more palatable for url-encoded form post
    private Map<String, String> remap(Map<ReportField, String> report) {

        ReportField[] fields = new ReportField[]{
                ReportField.REPORT_ID,
                ReportField.APP_VERSION_CODE,
                ReportField.APP_VERSION_NAME,
                ReportField.PACKAGE_NAME,
                ReportField.PHONE_MODEL,
                ReportField.ANDROID_VERSION,
                ReportField.TOTAL_MEM_SIZE,
                ReportField.AVAILABLE_MEM_SIZE,
                ReportField.STACK_TRACE,
                ReportField.INITIAL_CONFIGURATION,
                ReportField.CRASH_CONFIGURATION,
                ReportField.DISPLAY,
                ReportField.USER_APP_START_DATE,
                ReportField.USER_CRASH_DATE
        };

        Map<String, String> result = new HashMap<>(report.size());
        // Only the listed fields are copied, keyed by the enum's toString; a field absent from the
        // report is stored with a null value rather than skipped.
        for (ReportField field : fields) {
            result.put(field.toString(), report.get(field));
        }

        return result;
    }

}
