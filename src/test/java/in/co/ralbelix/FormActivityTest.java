/*
 * Drives FormActivity through filled, blank, failing and refused submissions and checks what
 * reaches the server's forms record and which screen opens.
 */
package in.co.ralbelix;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static in.co.ralbelix.TestServers.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FormActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private FormActivity form;

    @Before
    public void setUp() throws Exception {
        TestServers.useNewsServer();
        // Built fresh for each test, after the news server is selected.
        form = Robolectric.buildActivity(FormActivity.class).setup().get();
    }

    private void fill(String name, String mobile, String city) {
        ((EditText) form.findViewById(R.id.edit_name)).setText(name);
        ((EditText) form.findViewById(R.id.edit_mobile)).setText(mobile);
        ((EditText) form.findViewById(R.id.edit_city)).setText(city);
        form.findViewById(R.id.button_submit).performClick();
    }

    @Test
    public void aFilledFormIsSentAndOpensTheHomeScreen() throws Exception {
        // The padded name checks trimming: " Asha " must reach the server as "Asha".
        fill(" Asha ", "9000000001", "Surat");
        // The send is asynchronous, so the test waits for finish before reading what the server
        // recorded.
        waitUntil(form::isFinishing);
        String forms = TestServers.read("forms");
        assertTrue(forms, forms.contains("\"name\":\"Asha\"") && forms.contains("\"mobile\":\"9000000001\"") && forms.contains("\"city\":\"Surat\""));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aBlankFieldIsRefusedAndNothingIsSent() throws Exception {
        // Snapshot taken before the click; an unchanged record afterwards shows no request left.
        String before = TestServers.read("forms");
        fill("Asha", "9000000002", "   ");
        assertNotNull(((EditText) form.findViewById(R.id.edit_city)).getError());
        assertNull(((EditText) form.findViewById(R.id.edit_name)).getError());
        assertFalse(form.isFinishing());
        // Gives any request sent by mistake time to arrive before the record is compared.
        Thread.sleep(200);
        assertEquals(before, TestServers.read("forms"));
    }

    @Test
    public void aFailedOrRefusedSendKeepsTheFormOpen() throws Exception {
        TestServers.useUnreachableServer();
        fill("Asha", "9000000003", "Surat");
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertFalse(form.isFinishing());

        // Clears the first toast so the next wait sees only the one from the refused reply.
        ShadowToast.reset();
        // A 200 reply with success false must be treated like a failed send: a toast and no home
        // screen.
        HttpServer refusing = TestServers.useCannedServer(200, "{\"success\":false}");
        try {
            fill("Asha", "9000000003", "Surat");
            waitUntil(() -> ShadowToast.getLatestToast() != null);
            assertFalse(form.isFinishing());
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            // Stopped in finally so the canned server is shut even when an assertion fails.
            refusing.stop(0);
        }
    }
}
