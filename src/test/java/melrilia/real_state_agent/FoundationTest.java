/*
 * Runs Robolectric unit tests on the parts below the screens: the local SQLite report store, the
 * RSA sealing of payment parameters, email keys and day offsets for subscriptions, the gallery
 * list helpers, and view ids that must equal the generated R.id values. Each test builds its own
 * inputs and checks the returned values. The only thing the tests share is the Robolectric
 * application that the database opens on.
 */
package melrilia.real_state_agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;

import app.media.gallery.model.ImageBucket;
import app.media.gallery.model.UploadedFile;
import app.media.util.MediaUtils;
import melrilia.real_state_agent.Subscription.utils.EmailKeyEncoder;
import melrilia.real_state_agent.Subscription.utils.SubscriptionUtils;
import melrilia.real_state_agent.database.DailySalesReportDatabase;
import melrilia.real_state_agent.helper.ParamUtils;
import melrilia.real_state_agent.helper.RsaEncryptor;
import melrilia.real_state_agent.model.AgentAccount;
import melrilia.real_state_agent.model.CrmRecord;

/** The parts every screen rests on: the report store, the payment encryption, keys, dates, gallery lists, pinned ids. */
@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

    @Test
    public void reportDatabaseStoresEachKindAndClears() {
        // The get(0) reads below assume each table holds only the one record this test inserts
        // into it.
        DailySalesReportDatabase db = new DailySalesReportDatabase(RuntimeEnvironment.getApplication());
        // The assertions below show that this eight-argument form returns its second argument as
        // the mobile and its sixth as the status.
        CrmRecord call = new CrmRecord("Asha", "9876543210", "Site visit", "asha@x.in", "0", "Apt Fixed", "12:00", "call back");
        db.insertSalesReport(call);
        // This seventeen-argument record goes into both the lead-source table and the property
        // table, so both tables are filled from the same values.
        CrmRecord lead = new CrmRecord("Ravi", "9123456780", "ravi@x.in", "Walk-in", "Flat", "2 BHK", "Buy", "50", "900",
                "India", "", "", "Baner", "Pune", "", "411045", "Pune");
        // The timestamp is set once before both inserts, so the lead row and the property row
        // carry the same value.
        lead.setTimestamp("0");
        db.insertLeadSource(lead);
        db.insertProperty(lead);

        CrmRecord report = db.getSalesReports().get(0);
        assertEquals("Asha", report.getName());
        assertEquals("9876543210", report.getMob());
        assertEquals("Apt Fixed", report.getStats());
        // The call's time comes back as two-digit day and month fields with year 1969 or 1970. A
        // time at epoch zero falls on either side of the new year, depending on the machine's time
        // zone.
        assertTrue(report.getTimestamp().matches("\\d\\d/\\d\\d/19(69|70)"));
        assertEquals("9123456780", db.getLeadSourceReports().get(0).getMob());
        // Walk-in is the record's fourth constructor argument, and the property table returns it
        // as the lead source.
        assertEquals("Walk-in", db.getPropertyReports().get(0).getLeadSource());

        // After clearAll each of the three reads gives an empty list, not null.
        db.clearAll();
        assertTrue(db.getSalesReports().isEmpty());
        assertTrue(db.getLeadSourceReports().isEmpty());
        assertTrue(db.getPropertyReports().isEmpty());

        // An upgrade from version 1 to 2 on the open handle must leave the store writable: the
        // insert right after it is the only property row.
        db.onUpgrade(db.getWritableDatabase(), 1, 2);
        db.insertProperty(lead);
        assertEquals(1, db.getPropertyReports().size());
    }

    @Test
    public void agentAccountsMatchByTheirWholeEmail() {
        // These emails already use the key form with an underscore in place of the domain dot. The
        // accounts differ only in email.
        AgentAccount a = account("a.b@x_in"), b = account("b@x_in"), c = account("c@x_in");
        // Adding the upper-case copy of the first email leaves one entry per email in the original
        // order, so equality ignores case for the whole email.
        assertEquals(Arrays.asList(a, b, c), AgentAccount.removeDuplicates(Arrays.asList(a, b, c, account("A.B@x_in"))));
        // axb must not equal a.b, so the dot is matched as itself and not as a wildcard.
        assertFalse(account("axb@x_in").equals(a));
        assertTrue(account("a+b@x_in").equals(account("a+b@x_in")));
    }

    private static AgentAccount account(String email) {
        // Every field except the email is fixed, so any difference between accounts comes from the
        // email alone.
        return new AgentAccount("agent", "9000000001", "Agent", email, "Pune", "secret1");
    }

    @Test
    public void encryptedParamsDecryptWithThePrivateKey() throws Exception {
        // A new key pair is made on each run. Only the public half goes to the encryptor, as
        // Base64 of its X.509 encoding; the private half decrypts below.
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        // appendParam gives name=value&, and nothing at all for a null value. The three calls
        // therefore give amount=150&currency=INR&, with the trailing ampersand kept.
        String params = ParamUtils.appendParam("amount", "150") + ParamUtils.appendParam("currency", "INR")
                + ParamUtils.appendParam("skipped", null);
        String sealed = RsaEncryptor.encrypt(params, Base64.encodeToString(pair.getPublic().getEncoded(), 0));

        // Decryption only succeeds if the encryptor used RSA with PKCS#1 v1.5 padding, as this
        // cipher expects.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        assertEquals("amount=150&currency=INR&", new String(cipher.doFinal(Base64.decode(sealed, 0)), "UTF-8"));
        // A string that does not parse as a key makes encrypt return null instead of throwing.
        assertEquals(null, RsaEncryptor.encrypt(params, "not a key"));
    }

    @Test
    public void emailKeysAndDaysAhead() {
        // The singleton's encodeEmail and the static encode must give the same key. Dots become
        // underscores and the @ stays.
        assertEquals("asha_k@mail_com", SubscriptionUtils.INSTANCE.encodeEmail("asha.k@mail.com"));
        assertEquals("asha_k@mail_com", EmailKeyEncoder.encode("asha.k@mail.com"));
        // A null email gives the literal key "invalid" rather than failing.
        assertEquals("invalid", EmailKeyEncoder.encode(null));
        // The value is measured in hours despite the variable's name, and integer division floors
        // it. Thirty days is 720 hours, with two hours of slack below and one above for the time
        // the call takes and a possible daylight-saving hour.
        long days = (SubscriptionUtils.INSTANCE.getTimeAfterDays(30) - System.currentTimeMillis()) / 3600000L;
        assertTrue(days >= 30 * 24 - 2 && days <= 30 * 24 + 1);
    }

    @Test
    public void galleryListsFilterGroupAndFind() {
        // Two files share bucket 7. The file in bucket 9 is the only one with a .gif extension.
        UploadedFile a = image(1, "/d/cam/a.jpg", 7, "Camera");
        UploadedFile b = image(2, "/d/wa/b.gif", 9, "WhatsApp");
        UploadedFile c = image(3, "/d/cam/c.jpg", 7, "Camera");
        ArrayList<UploadedFile> all = new ArrayList<>(Arrays.asList(a, b, c));

        // filterByBucketId keeps the matching files in their list order.
        assertEquals(Arrays.asList(a, c), MediaUtils.INSTANCE.filterByBucketId(all, 7L));
        // Here the Camera bucket comes first and gathers both of its files in list order; WhatsApp
        // is second.
        List<ImageBucket> buckets = MediaUtils.INSTANCE.groupByBucket(all);
        assertEquals("Camera", buckets.get(0).getName());
        assertEquals(Arrays.asList(a, c), buckets.get(0).getImages());
        assertEquals("WhatsApp", buckets.get(1).getName());
        // The probe has a different id and no bucket, yet it finds index 2, so matching uses the
        // path alone. An unknown path gives -1.
        assertEquals(2, MediaUtils.INSTANCE.indexOfImage(image(9, "/d/cam/c.jpg", 0, null), all));
        assertEquals(-1, MediaUtils.INSTANCE.indexOfImage(image(9, "/x.jpg", 0, null), all));
        // The result has one index per selected file, in the selection's order rather than sorted.
        assertEquals(Arrays.asList(2, 0), MediaUtils.INSTANCE.indexesOfImages(new ArrayList<>(Arrays.asList(c, a)), all));
        assertTrue(MediaUtils.INSTANCE.isGif(b));
        // A list built from an id and a path names its entry by the path's last segment.
        assertEquals("c.jpg", MediaUtils.INSTANCE.buildImageList(3, "/d/cam/c.jpg").get(0).getName());
    }

    private static UploadedFile image(long id, String path, long bucket, String bucketName) {
        return new UploadedFile(id, path, Uri.parse("content://media/" + id), path, bucket, bucketName);
    }

    @Test
    public void idsReadByNumberArePinned() {
        // Each ViewIds constant must equal its generated R.id, so code that looks views up by a
        // stored number still finds them after resources are regenerated.
        assertEquals(ViewIds.toolbar1, R.id.toolbar1);
        assertEquals(ViewIds.tv_coAmountDesc, R.id.tv_coAmountDesc);
        assertEquals(ViewIds.container_amount, R.id.container_amount);
        assertEquals(ViewIds.container_paidTo, R.id.container_paidTo);
        assertEquals(ViewIds.btn_pay, R.id.btn_pay);
        assertEquals(ViewIds.tv_coEmail, R.id.tv_coEmail);
        assertEquals(ViewIds.et_coName, R.id.et_coName);
        assertEquals(ViewIds.et_coPhone, R.id.et_coPhone);
        assertEquals(ViewIds.vp_planList, R.id.vp_planList);
        assertEquals(ViewIds.progressBar, R.id.progressBar);
    }
}
