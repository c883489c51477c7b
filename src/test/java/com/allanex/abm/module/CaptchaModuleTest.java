package com.allanex.abm.module;

import com.allanex.abm.WeexPage;
import com.dalverix.sdk.geetest.utils.GeetestUtils;
import com.geetest.sdk.GT3Listener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The page's captcha flow (captchaModule): the GT3 flow registers on the app's gate API,
 * the captcha's result goes back to the page, and the result dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptchaModuleTest {

    @Test
    public void flowResultAndDialogs() throws Exception {
        WeexPage page = new WeexPage("https://weex.example/register.js");
        // no flow yet: the module checks and shows nothing
        page.call("captchaModule", "showDialog", "1");
        page.call("captchaModule", "startCaptchaFlow", page.callback("captcha"));
        Field field = CaptchaModule.class.getDeclaredField("mGeetestUtils");
        field.setAccessible(true);
        GeetestUtils utils = (GeetestUtils) field.get(page.module("captchaModule"));
        // the flow's first step: the challenge registered on the app's gate API (the stand-in server)
        for (int i = 0; i < 100 && utils.getGt3ConfigBean().getApi1Json() == null; i++) {
            page.idle();
            Thread.sleep(100);
        }
        System.out.println("API1 " + utils.getGt3ConfigBean().getApi1Json());
        assertTrue(utils.getGt3ConfigBean().getApi1Json().has("challenge"));
        GT3Listener sdk = utils.getGt3ConfigBean().getListener();
        // the captcha's answer, as the GT3 dialog hands it over once solved
        sdk.onDialogResult("{\"geetest_challenge\":\"c1\",\"geetest_validate\":\"v1\",\"geetest_seccode\":\"v1|jordan\"}");
        page.idle();
        page.call("captchaModule", "showDialog", "1");
        page.call("captchaModule", "showDialog", "0");
        assertEquals("captcha <- {result=1, secCode=v1|jordan, challenge=c1, validate=v1}", page.heard.get(0));
    }
}
