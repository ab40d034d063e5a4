/*
 * Feeds the plan list from ApiServer.plans() into MembershipConfig as a saved server reply under
 * payInfo and checks that the sellable levels keep fractional prices. The expected tier figures
 * fit together: 4.25 × 12 = 51, and 6.5 × 12 − 51 = 27.
 */
package com.elrolix.secret.payment.billing;

import static org.junit.Assert.assertEquals;

import com.elrolix.secret.server.ApiServer;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MembershipConfigTest {

    @Test
    public void pricesFromTheServerKeepTheirFractions() throws Exception {
        JSONObject reply = new JSONObject();
        reply.put("payInfo", ApiServer.plans());
        MembershipConfig.saveMemberInfo(reply.toString());

        List<MembershipConfig.MemberLevel> plans = MembershipConfig.getSellableLevels(RuntimeEnvironment.getApplication());

        assertEquals(3, plans.size());
        assertEquals(6.5f, plans.get(0).price, 0.001f);
        MembershipConfig.PriceTier yearly = plans.get(0).priceTiers.get(2);
        assertEquals(4.25f, yearly.pricePerMonth, 0.001f);
        assertEquals(51f, yearly.getTotalPrice(), 0.001f);
        assertEquals(27f, yearly.getSavings(), 0.001f);
    }
}
