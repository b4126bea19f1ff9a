/*
 * Checks the parsing and record rules the sync code depends on, without screens. It covers what
 * the campaign, app-state and claims deserializers keep, how DrawingRecord turns counts into a win
 * percentage, and which hotspot values count as available. The last two tests go over HTTP: one
 * checks that a 404 from the backend stub reaches a handler's failure method. The other checks
 * that an ETag header is stored whatever its letter case, using a socket server that answer serves
 * on its own thread.
 */
package com.rallabex.claimit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.rallabex.claimit.API.ClaimItSync;
import com.rallabex.claimit.API.Deserializers.AppStateJsonDeserializer;
import com.rallabex.claimit.API.Deserializers.CampaignJsonDeserializer;
import com.rallabex.claimit.API.Deserializers.ClaimsJsonDeserializer;
import com.rallabex.claimit.Callbacks.ClaimitSyncCallback;
import com.rallabex.claimit.Callbacks.SyncCampaignHandler;
import com.rallabex.claimit.Managers.SettingsManager;
import com.rallabex.claimit.Models.AppState;
import com.rallabex.claimit.Models.CampaignGson;
import com.rallabex.claimit.Models.ClaimGson;
import com.rallabex.claimit.Models.Hotspot;
import com.rallabex.claimit.Records.CampaignRecord;
import com.rallabex.claimit.Records.DrawingRecord;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;

import retrofit.RetrofitError;

/** The rules the jobs rest on: what the deserializers keep, the win chance, availability, errors. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void campaignsTurnIsSpecialToABooleanAndKeepOnlyTiersWithAnMsp() {
        // Campaign a has a tier-1 entry with a count but no msp and an empty tier-2 entry, so both
        // tier ids come back null. Its tier-3 entry has an msp and is kept. isSpecial 1 and 0
        // become true and false, and the unknown "x" field is ignored.
        List<CampaignGson> campaigns = new CampaignJsonDeserializer().deserialize(JsonParser.parseString(
                "[{\"campaignId\":\"a\",\"isSpecial\":1,\"tier1MSP\":{\"count\":0},\"tier2MSP\":{},"
                + "\"tier3MSP\":{\"msp\":\"m3\",\"count\":2},\"special\":{\"msp\":\"s\",\"count\":1}},"
                + "{\"campaignId\":\"b\",\"isSpecial\":0,\"tier1MSP\":{\"msp\":\"m1\",\"count\":0,\"x\":1}}]"), null, null);
        assertTrue(campaigns.get(0).getIsSpecial());
        assertNull(campaigns.get(0).getTier1MSPId());
        assertNull(campaigns.get(0).getTier2MSPId());
        assertEquals("m3", campaigns.get(0).getTier3MSPId());
        assertEquals("s", campaigns.get(0).getSpecialMSPId());
        assertFalse(campaigns.get(1).getIsSpecial());
        assertEquals("m1", campaigns.get(1).getTier1MSPId());

        // Saving campaign a again with special s2 updates the existing record's special MSP
        // instead of keeping s.
        CampaignRecord.findOrCreateByCampaignGson(campaigns.get(0));
        CampaignRecord.findOrCreateByCampaignGson(new CampaignJsonDeserializer().deserialize(JsonParser.parseString(
                "[{\"campaignId\":\"a\",\"isSpecial\":1,\"special\":{\"msp\":\"s2\",\"count\":1}}]"), null, null).get(0));
        assertEquals("s2", CampaignRecord.findByCampaignId("a").getSpecialMSPId());
    }

    @Test
    public void appStateKeepsTheFirstCitysCampaignIdsBeforeEachPipe() {
        // The object's key becomes the city id. weekly and each special keep the text before the
        // first '|', so "w1|Mon" gives w1 and "s1|a|b" gives s1. A special with no pipe, such as
        // "s2", is kept whole.
        AppState state = new AppStateJsonDeserializer().deserialize(JsonParser.parseString(
                "{\"la\":{\"state\":\"drawing\",\"message\":\"Soon\",\"weekly\":\"w1|Mon\",\"specials\":[\"s1|a|b\",\"s2\"]}}"), null, null);
        assertEquals("la", state.getCityId());
        assertEquals("drawing", state.getState());
        assertEquals("Soon", state.getMessage());
        assertEquals("w1", state.getCampaignId());
        assertEquals("s1", state.getSpecialIds().get(0));
        assertEquals("s2", state.getSpecialIds().get(1));
    }

    @Test
    public void claimsDefaultMissingTimesAndExpiration() {
        // The numeric expiration is kept as a string. Claim d lacks every field, so its expiration
        // reads as an empty string; claim c lacks updatedTime, which reads as 0.
        @SuppressWarnings("unchecked")
        List<ClaimGson> claims = new ClaimsJsonDeserializer().deserialize(JsonParser.parseString(
                "[{\"claimId\":\"c\",\"status\":2,\"expiration\":1700000000,\"createdTime\":5},{\"claimId\":\"d\"}]"), null, null);
        assertEquals("1700000000", claims.get(0).getExpiration());
        assertEquals(5, claims.get(0).getCreatedTime());
        assertEquals(0, claims.get(0).getUpdatedTime());
        assertEquals("", claims.get(1).getExpiration());
    }

    @Test
    public void winChanceIsAWholePercentFullForInstantWinAndCappedBelow() {
        // m1, m2 and m3 are given in the campaign's last three positions. In each DrawingRecord
        // the fourth and sixth arguments set the ratio: 1 of 4 gives 25%, and 5 of 1 is capped at
        // 100%. 5 of 1000 is 0.5% and shows as "▼\t1%". m3 gets 100% even at 1 of 900.
        new CampaignRecord("c", "", "", "nyc", 0, 2000000000, false, null, "m1", "m2", "m3").save();
        assertEquals("25%", new DrawingRecord("c", "m1", "", 4, 0, 1).winPercentage());
        assertEquals("100%", new DrawingRecord("c", "m2", "", 1, 0, 5).winPercentage());
        assertEquals("100%", new DrawingRecord("c", "m3", "", 900, 0, 1).winPercentage());
        assertEquals("▼\t1%", new DrawingRecord("c", "m1", "", 1000, 0, 5).winPercentage());
    }

    @Test
    public void hotspotsAreAvailableOnlyForOneOrTrue() {
        // Only the exact strings "1" and "true" count, so "TRUE" is unavailable and the check is
        // case sensitive.
        String[] values = {"1", "true", "0", "false", "TRUE"};
        boolean[] available = {true, true, false, false, false};
        for (int i = 0; i < values.length; i++) {
            JsonObject json = JsonParser.parseString("{\"hotspot_id\":\"h\",\"title\":\"t\",\"hours\":\"x\",\"type\":2,\"lat\":1,\"lon\":2}").getAsJsonObject();
            json.addProperty("available", values[i]);
            assertEquals(values[i], available[i], new Hotspot(json).isAvailable());
        }
    }

    @Test
    public void anUnknownCampaignReachesTheFailureHandler() throws Exception {
        // The stub must be running for the request to get a 404. The handler stores the error in
        // an array because the anonymous class can only capture effectively final locals, and the
        // test polls until that slot is filled.
        AppDriver.backend();
        final RetrofitError[] failed = new RetrofitError[1];
        new ClaimItSync().campaign("no-such-campaign", new SyncCampaignHandler() {
            @Override public void success(JsonObject response) { }
            @Override public void failure(RetrofitError error) { failed[0] = error; }
        });
        AppDriver.waitFor("the failure", () -> failed[0] != null);
        assertEquals(404, failed[0].getResponse().getStatus());
    }

    @Test
    public void anEtagHeaderIsReadWhateverItsCase() throws Exception {
        // SettingsManager is initialised with a bare activity so it has storage for the ETag that
        // the sync writes.
        SettingsManager.getInstance().initializeWithActivity(Robolectric.buildActivity(Activity.class).get());
        // Port 0 lets the system pick a free port. withBackendAt points the sync at this server
        // only for the block.
        try (ServerSocket server = new ServerSocket(0)) {
            new Thread(() -> answer(server, "etag: \"v1\"", "[]")).start();
            AppDriver.withBackendAt("http://127.0.0.1:" + server.getLocalPort(), () -> {
                final boolean[] done = new boolean[1];
                // The callback is a dynamic proxy, so any method the sync calls on it, success or
                // failure, sets done. The stored ETag must then keep its quotes.
                new ClaimItSync().campaigns((ClaimitSyncCallback) Proxy.newProxyInstance(ClaimitSyncCallback.class.getClassLoader(),
                        new Class<?>[] {ClaimitSyncCallback.class}, (proxy, method, args) -> done[0] = true));
                AppDriver.waitFor("the campaigns", () -> done[0]);
                assertEquals("\"v1\"", SettingsManager.getInstance().fetchCampaignsEtag());
            });
        }
    }

    /** Answers one request over a plain socket, so the header name keeps the case given. */
    private static void answer(ServerSocket server, String header, String body) {
        try (Socket socket = server.accept()) {
            BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            // Reads and discards request lines up to the blank line that ends the headers; the
            // request body is never read.
            while (!request.readLine().isEmpty()) { }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            OutputStream out = socket.getOutputStream();
            // Content-Length is the UTF-8 byte count, and Connection: close plus the socket
            // closing at the end of try-with-resources end the response.
            out.write(("HTTP/1.1 200 OK\r\n" + header + "\r\nContent-Type: application/json\r\nContent-Length: " + bytes.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(bytes);
        } catch (IOException e) {
            // Wrapped because this runs inside a Runnable lambda that cannot throw IOException.
            // The exception ends only the server thread, so the test would then fail on its wait
            // rather than here.
            throw new UncheckedIOException(e);
        }
    }
}
