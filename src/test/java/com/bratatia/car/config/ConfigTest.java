package com.bratatia.car.config;

import com.bratatia.base.help.AndroidKit;
import com.bratatia.car.db.City;
import com.bratatia.car.helper.Macro;
import com.bratatia.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * CityManager with the city list downloaded from the stand-in server (stubs/server, HOSTS[3]).
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        Macro.setIp(3);
        CityManager.instance().run();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void citiesByIdAndParent() {
        List<City> provinces = CityManager.instance().getCityListByParentId(0);
        assertEquals(2, provinces.size());
        // Grouped by initial letter: 北京 (B) before 广东省 (G).
        assertEquals("北京", provinces.get(0).getName());
        assertEquals("广东省", provinces.get(1).getName());

        assertEquals(2, CityManager.instance().getCityListByParentId(440000).size());
        assertEquals("宝安区", CityManager.instance().getCityById(440306).getName());
        assertNull(CityManager.instance().getCityById(1));
    }

    @Test
    public void currentCityFromTheLocatedName() {
        AndroidKit.getSharedPreferences().edit().clear().commit();
        assertNull(CityManager.getCurrentCity());
        assertEquals(0, CityManager.getCurrentCityId());
        assertEquals("全国", CityManager.getCurrentCityStr());

        CityManager.setCurrentCity("深圳市", 114.05, 22.55);
        assertEquals(440300, CityManager.getCurrentCityId());

        // The province 北京 is no city; the city 北京市 is.
        CityManager.setCurrentCity("北京", 116.4, 39.9);
        assertEquals(110100, CityManager.getCurrentCityId());

        CityManager.setCurrentCity("拉萨市", 91.1, 29.6);
        assertNull(CityManager.getCurrentCity());
    }

    @Test
    public void aFailedDownloadKeepsTheLastList() {
        Macro.setIp(5); // nothing listens there
        CityManager.instance().run();
        assertEquals("深圳市", CityManager.instance().getCityById(440300).getName());
    }
}
