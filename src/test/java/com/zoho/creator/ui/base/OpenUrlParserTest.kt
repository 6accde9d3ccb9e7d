package com.zoho.creator.ui.base

import com.zoho.creator.framework.StandInSession
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.ui.base.OpenUrlUtil.ComponentAction
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The open-URL parser, with the server domain that the app's settings give (the server stand-in's).
 */
@RunWith(RobolectricTestRunner::class)
class OpenUrlParserTest {

    private lateinit var session: StandInSession
    /**
     * The application that a link with only a fragment falls back to: owner "jo", link name "crm",
     * as the report case checks.
     */
    private val currentApplication = ZCApplication("jo", "CRM", "crm", false, null)

    @Before
    fun startServer() {
        session = StandInSession()
        // The session is only initialized here, not signed in.
        session.initialize()
    }

    @After
    fun stopServer() {
        session.close()
    }

    private fun parse(url: String): OpenUrlUtil.BaseUrlInfo {
        // Every parse passes "Same window" as the default window type, which a link can override
        // with zc_OpenUrlIn.
        return DefaultOpenUrlParser().parse(url, "Same window", currentApplication)
    }

    private fun parseLink(url: String): OpenUrlUtil.OpenUrlInfo {
        val info = parse(url)
        // The message names the class that came back, so a failure shows what the URL was parsed
        // as instead.
        assertTrue("$url gives ${info.javaClass.simpleName}", info is OpenUrlUtil.OpenUrlInfo)
        return info as OpenUrlUtil.OpenUrlInfo
    }

    @Test
    fun linksToTheServersComponentsAreParsed() {
        val form = parseLink("/jo/crm#Form:Add_Lead?a=1")
        assertEquals(listOf("jo", "crm", "Add_Lead", "a=1"), listOf(form.appOwnerName, form.appLinkName, form.componentLinkName, form.queryString))
        assertEquals(ZCComponentType.FORM, form.componentType)
        assertEquals("Same window", form.windowType)

        // no path: the current application's
        val report = parseLink("#Report:All_Leads")
        // With no "?" part the query string is empty rather than null.
        assertEquals(listOf("jo", "crm", "All_Leads", ""), listOf(report.appOwnerName, report.appLinkName, report.componentLinkName, report.queryString))
        assertEquals(ZCComponentType.REPORT, report.componentType)

        // A full URL counts as the server's own only when its host is the session server's
        // address; the example.com link below is left unhandled.
        val summary = parseLink("http://${session.server.address}/jo/crm/record-summary/All_Leads/42")
        assertEquals(ComponentAction.RECORD_SUMMARY, summary.componentAction)
        // For record-summary the record ID 42 is carried in queryString, not in a field of its
        // own.
        assertEquals(listOf("All_Leads", "42"), listOf(summary.componentLinkName, summary.queryString))

        val export = parseLink("/export/jo/crm/pdf/All_Leads?a=1&zc_FileName=leads")
        assertEquals(ComponentAction.EXPORT, export.componentAction)
        // zc_FileName is taken out of the query into fileName, leaving "a=1"; the segment after
        // the application ("pdf") becomes exportAction.
        assertEquals(listOf("jo", "crm", "All_Leads", "pdf", "leads", "a=1"),
            listOf(export.appOwnerName, export.appLinkName, export.componentLinkName, export.exportAction, export.fileName, export.queryString))

        val pdf = parseLink("/jo/crm/record-pdf/All_Leads/42/invoice")
        assertEquals(ComponentAction.REPORT_PDF, pdf.componentAction)
        // The last path segment becomes the file name with ".pdf" added: "invoice" gives
        // "invoice.pdf".
        assertEquals(listOf("42", "invoice.pdf"), listOf(pdf.queryString, pdf.fileName))

        val edit = parseLink("/jo/crm/Lead/record-edit/All_Leads/42")
        // The form before record-edit becomes the component, and the report and record ID are
        // rebuilt into a query that ends with "&".
        assertEquals(listOf("Lead", "viewLinkName=All_Leads&recLinkID=42&"), listOf(edit.componentLinkName, edit.queryString))
        assertEquals(ZCComponentType.FORM, edit.componentType)
        assertTrue(edit.isRecordEditUrl)

        val popup = parseLink("/jo/crm#Page:Home?zc_OpenUrlIn=popup")
        assertEquals(ZCComponentType.ZML_PAGE, popup.componentType)
        assertEquals("Popup window", popup.windowType)

        assertTrue(parseLink("/jo/crm#Script:page.refresh").isScriptHandling)

        // A fragment with no "Type:" prefix is read as a section link.
        val section = parseLink("/jo/crm#Home")
        assertTrue(section.isSectionUrl)
        assertEquals("Home", section.componentLinkName)
    }

    @Test
    fun aNextUrlIsTakenOutOfTheQuery() {
        val form = parseLink("/jo/crm#Form:Add_Lead?a=1&zc_NextUrl=/jo/crm/report-perma/All_Leads")
        // zc_NextUrl is removed from the query and kept whole, slashes included.
        assertEquals(listOf("Add_Lead", "a=1", "/jo/crm/report-perma/All_Leads"), listOf(form.componentLinkName, form.queryString, form.zcNextUrlInfo))
    }

    @Test
    fun otherUrlsAreLeftToTheirOwnHandling() {
        assertTrue(parse("/DownloadFileFromMig.do?filepath=/a.png") is OpenUrlUtil.MobileImageDownloadUrl)
        assertTrue(parse("/jo/crm/report/All_Leads/downloadfile?filepath=a.png") is OpenUrlUtil.MobileImageDownloadUrl)
        // another host, an unknown fragment type, an owner with no application
        for (url in listOf("https://example.com/jo/crm#Form:Add_Lead", "/jo/crm#Chart:Sales", "/jo")) {
            val info = parse(url)
            assertTrue("$url gives ${info.javaClass.simpleName}", info is OpenUrlUtil.UnHandledUrl)
            // Unhandled links keep the input string unchanged.
            assertEquals(url, info.openUrlString)
        }
    }
}
