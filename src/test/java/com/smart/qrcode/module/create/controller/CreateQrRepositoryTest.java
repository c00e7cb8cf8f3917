/*
 * Stores one code of each of the six kinds, types 0 to 5, with times 1000 to 6000, then reopens
 * the databases and reads them all back through CreateQrRepository. It checks the read order, the
 * QR text in result, how ZXing classifies that text, and the editor fields rebuilt from resultRaw.
 */
package com.smart.qrcode.module.create.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;
import com.smart.qrcode.module.db.CreateQrDbBean;
import com.smart.qrcode.module.db.Databases;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import unnamed.ContactQrBean;
import unnamed.QrContent;
import unnamed.WifiQrBean;

@RunWith(RobolectricTestRunner.class)
public class CreateQrRepositoryTest {

    @Before
    public void freshRepositories() throws Exception {
        // Runs before each test, so the six-row count sees only the rows stored here.
        Databases.forgetRepositories();
    }

    /** As the editors' saveState and BaseCreateFragment.commitBean store a new code. */
    private static CreateQrDbBean create(CreateQrDbBean bean, QrContent content, long time) {
        // getUri builds the QR text and toJson keeps the editor fields; both read the content as
        // it is now, so the setters must run before this call.
        bean.setResult(content.getUri());
        bean.setResultRaw(content.toJson());
        // The time decides the order in which loadAll returns the rows.
        bean.setTime(time);
        CreateQrRepository.getInstance().insert(bean);
        return bean;
    }

    private static ParsedResultType scannedAs(String qrText) {
        // Classifies a text the way a scanner would, without an image.
        return ResultParser.parseResult(new Result(qrText, null, null, BarcodeFormat.QR_CODE)).getType();
    }

    /**
     * Each kind of code survives a restart newest first, carries the QR text its bean builds (read
     * back by a scanner as that kind), and its editor state comes back from resultRaw.
     */
    @Test
    public void createdCodesSurviveReopenWithTheirQrTextAndEditorState() throws Exception {
        CreateQrDbBean web = new CreateQrDbBean(null, 0);
        web.getUrlContent().setLink("example.com");
        create(web, web.getUrlContent(), 1000);
        CreateQrDbBean text = new CreateQrDbBean(null, 1);
        text.getTextContent().setContent("Hello QR");
        create(text, text.getTextContent(), 2000);
        CreateQrDbBean contact = new CreateQrDbBean(null, 2);
        contact.getContactContent().setName("Ann Lee");
        contact.getContactContent().setPhone("+15550100");
        contact.getContactContent().setEmail("ann@example.com");
        create(contact, contact.getContactContent(), 3000);
        CreateQrDbBean phone = new CreateQrDbBean(null, 3);
        phone.getPhoneContent().setPhone("5550100");
        create(phone, phone.getPhoneContent(), 4000);
        CreateQrDbBean email = new CreateQrDbBean(null, 4);
        email.getEmailContent().setEmail("ann@example.com");
        create(email, email.getEmailContent(), 5000);
        CreateQrDbBean wifi = new CreateQrDbBean(null, 5);
        WifiQrBean network = wifi.getWifiContent();
        network.setSsid("Home");
        network.setPassword("secret");
        network.setEncryption("WPA");
        // Hidden adds H:true; to the Wi-Fi text.
        network.setHidden(true);
        create(wifi, network, 6000);

        // The checks below run on the reopened databases.
        Databases.reopen();
        List<CreateQrDbBean> codes = CreateQrRepository.getInstance().loadAll();

        assertEquals(6, codes.size());
        String[] qrTexts = {"WIFI:T:WPA;S:Home;P:secret;H:true;;", "mailto:ann@example.com", "tel:5550100",
                "MECARD:N:Ann Lee;TEL:+15550100;EMAIL:ann@example.com;;", "Hello QR", "http://example.com"};
        ParsedResultType[] kinds = {ParsedResultType.WIFI, ParsedResultType.EMAIL_ADDRESS, ParsedResultType.TEL,
                ParsedResultType.ADDRESSBOOK, ParsedResultType.TEXT, ParsedResultType.URI};
        for (int i = 0; i < qrTexts.length; i++) {
            // Newest first: time 6000 and type 5 at index 0, down to time 1000 and type 0 at index
            // 5.
            assertEquals(5 - i, codes.get(i).getType());
            assertEquals(qrTexts[i], codes.get(i).getResult());
            assertEquals(kinds[i], scannedAs(codes.get(i).getResult()));
        }
        // Read back as the edit screen does (CreateQRActivity: fromJson of resultRaw).
        WifiQrBean wifiBack = codes.get(0).getWifiContent();
        wifiBack.fromJson(codes.get(0).getResultRaw());
        assertEquals("Home", wifiBack.getSsid());
        assertEquals("secret", wifiBack.getPassword());
        assertEquals("WPA", wifiBack.getEncryption());
        assertTrue(wifiBack.isHidden());
        // Rebuilding from the stored JSON gives back the stored text, H:true included.
        assertEquals(qrTexts[0], wifiBack.getUri());
        codes.get(1).getEmailContent().fromJson(codes.get(1).getResultRaw());
        assertEquals("ann@example.com", codes.get(1).getEmailContent().getEmail());
        codes.get(2).getPhoneContent().fromJson(codes.get(2).getResultRaw());
        assertEquals("5550100", codes.get(2).getPhoneContent().getPhone());
        ContactQrBean contactBack = codes.get(3).getContactContent();
        contactBack.fromJson(codes.get(3).getResultRaw());
        assertEquals("Ann Lee", contactBack.getName());
        assertEquals("+15550100", contactBack.getPhone());
        assertEquals("ann@example.com", contactBack.getEmail());
        codes.get(4).getTextContent().fromJson(codes.get(4).getResultRaw());
        assertEquals("Hello QR", codes.get(4).getTextContent().getContent());
        codes.get(5).getUrlContent().fromJson(codes.get(5).getResultRaw());
        assertEquals("example.com", codes.get(5).getUrlContent().getLink());
    }
}
