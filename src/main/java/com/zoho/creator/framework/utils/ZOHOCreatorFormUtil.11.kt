package com.zoho.creator.framework.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import java.io.ByteArrayOutputStream
import java.io.FileInputStream
import java.io.IOException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.SecretKeySpec
import javax.xml.xpath.XPathConstants
import javax.xml.xpath.XPathExpressionException
import javax.xml.xpath.XPathFactory
import org.w3c.dom.Document
import org.w3c.dom.Node

object ZOHOCreatorFormUtil {

    @JvmStatic
    @Throws(ZCException::class)
    fun getZCResponseFromDocument(
        document: Document?,
        action: String,
        form: ZCForm?
    ): ZCActionResult {
        val xPath = XPathFactory.newInstance().newXPath()
        val actionResult = ZCActionResult()
        try {
            val status = xPath.compile("/response/result/form/$action/status").evaluate(document)
            val openUrlList = ArrayList<ZCOpenUrl>()
            var openUrlString = xPath.compile("/response/result/form/$action/openScreen/url").evaluate(document)
            var openUrlWindowType = xPath.compile("/response/result/form/$action/openScreen/type").evaluate(document)
            var openUrlIFrameName = xPath.compile("/response/result/form/$action/openScreen/iFrameName").evaluate(document)
            if (openUrlString == "") {
                openUrlString = xPath.compile("/response/result/form/$action/openurl/url").evaluate(document)
                openUrlWindowType = xPath.compile("/response/result/form/$action/openurl/type").evaluate(document)
                openUrlIFrameName = xPath.compile("/response/result/form/$action/openurl/iFrameName").evaluate(document)
            }
            if (openUrlString != "") {
                val openURl = ZCOpenUrl(openUrlString, openUrlWindowType)
                openUrlList.add(openURl)
                actionResult.addOpenUrlList(openUrlList)
            }
            val successMessage = xPath.compile("/response/result/form/$action/SuccessMessage").evaluate(document)
            if (successMessage != null && !successMessage.isEmpty()) {
                val successMessageNode = xPath
                    .compile("/response/result/form/$action/SuccessMessage")
                    .evaluate(document, XPathConstants.NODE) as Node
                if (successMessageNode.attributes.getNamedItem("duration") != null) {
                    val durationAttribute = successMessageNode
                        .attributes
                        .getNamedItem("duration")
                    val duration = durationAttribute.nodeValue
                    if (duration != null && duration.length > 0) {
                        actionResult.actionsSuccessMessageDuration = duration.toInt()
                    }
                }
            }
            actionResult.status = status
            actionResult.openUrlValue = openUrlString
            actionResult.openUrlWindowType = openUrlWindowType
            actionResult.openUrlIframeName = openUrlIFrameName
            actionResult.actionsSuccessMessage = successMessage
            if (status.startsWith("Failure")) {
                actionResult.setError(true)
                return actionResult
            } else if (status.startsWith("Success")) {
                val payXPath = XPathFactory.newInstance().newXPath()
                var recordId = payXPath
                    .compile("/response/result/form/add/values/field[@name=\"ID\"]")
                    .evaluate(document)
                if (recordId == null) {
                    throw NullPointerException()
                }
                // No added record ID: take it from the update criteria instead
                if (recordId.isEmpty()) {
                    recordId = payXPath
                        .compile("/response/result/form/update/criteria")
                        .evaluate(document)
                    if (recordId == null) {
                        throw NullPointerException()
                    }
                    if (recordId.length > 10) {
                        recordId = recordId.substring(8, recordId.length - 2)
                    }
                }
                val paymentNode = payXPath
                    .compile("/response/result/form/add/Payment")
                    .evaluate(document, XPathConstants.NODE) as Node?
                if (paymentNode != null && form != null) {
                    val paymentChildren = paymentNode.childNodes
                    for (p in 0 until paymentChildren.length) {
                        val child = paymentChildren.item(p)
                        if (child.nodeName.contains("url")) {
                            actionResult.setPaymentURL(XMLParserKt.getStringValue(child, null))
                        } else if (child.nodeName.contains("error")) {
                            actionResult.setPaymentErrorMessage(XMLParserKt.getStringValue(child, null))
                        }
                    }
                }
                if (recordId != null && recordId != "null" && recordId.length != 0
                    && !recordId.contains("ID")
                ) {
                    try {
                        val recordIdLong = recordId.toLong()
                        actionResult.successRecordID = recordIdLong
                        val combinedString = payXPath
                            .compile("/response/result/form/$action/combinedlookupvalue")
                            .evaluate(document)
                        actionResult.successLookUpChoiceValue = ZCChoice(recordId, combinedString)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        throw ZCException(
                            ZOHOCreator.resourceString.getString("an_error_has_occured"),
                            2, ZCException.getTrace(e)
                        )
                    }
                }
                if (form != null) {
                    val fields = form.getFields()
                    for (i in 0 until fields.size) {
                        val field = fields[i]
                        if (field.getType() === ZCFieldType.SUB_FORM) {
                            val subForm = field.getSubForm()
                                ?: throw NullPointerException()
                            val subFormFields = subForm.getFields()
                            for (j in 0 until subFormFields.size) {
                                val subField = subFormFields[j]
                                if (ZCFieldType.isPhotoField(subField.getType())
                                    || ZCFieldType.SIGNATURE === subField.getType()
                                    || ZCFieldType.VIDEO === subField.getType()
                                    || ZCFieldType.AUDIO === subField.getType()
                                ) {
                                    if (document == null) {
                                        throw NullPointerException()
                                    }
                                    val fieldNodes = document
                                        .getElementsByTagName("field")
                                    for (k in 0 until fieldNodes.length) {
                                        val node = fieldNodes.item(k)
                                        val nameAttribute = node
                                            .attributes
                                            .getNamedItem("name")
                                        if (nameAttribute.nodeValue == field.getFieldName()) {
                                            val children = node.childNodes
                                            val recordIdList = ArrayList<Long>()
                                            for (l in 0 until children.length) {
                                                val n = children.item(l)
                                                if (n.nodeName == "update") {
                                                    val attributes = n.attributes
                                                    for (l2 in 0 until attributes.length) {
                                                        val a = attributes.item(l2)
                                                        if (a.nodeName == "ID") {
                                                            recordIdList.add(a.nodeValue.toLong())
                                                        }
                                                    }
                                                } else if (n.nodeName == "add") {
                                                    val attributes = n.attributes
                                                    for (l2 in 0 until attributes.length) {
                                                        val a = attributes.item(l2)
                                                        if (a.nodeName == "ID") {
                                                            recordIdList.add(a.nodeValue.toLong())
                                                        }
                                                    }
                                                }
                                            }
                                            field.setSubFormRecordIds(recordIdList)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                return actionResult
            } else {
                val errorMessage = xPath
                    .compile("/response/errorlist/error/message")
                    .evaluate(document)
                if (errorMessage != null && errorMessage != "") {
                    actionResult.setError(true)
                    actionResult.mainErrorMessage = errorMessage
                }
                return actionResult
            }
        } catch (e: XPathExpressionException) {
            throw ZCException(
                ZOHOCreator.resourceString.getString("an_error_has_occured"),
                2, ZCException.getTrace(e)
            )
        }
    }

    @JvmStatic
    fun getFinalImageFromPath(path: String): Bitmap? {
        var photoBitmap: Bitmap? = null
        try {
            val photoBytes = decrypt(path)
            photoBitmap = StringToBitMap(photoBytes)
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        } catch (e: NoSuchPaddingException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
        }
        return photoBitmap
    }

    // Reads the AES-encrypted file fully into memory and returns the decrypted bytes
    @Throws(
        IOException::class,
        NoSuchAlgorithmException::class,
        NoSuchPaddingException::class,
        InvalidKeyException::class
    )
    internal fun decrypt(inputFile: String): ByteArray {
        val byteArrayOutputStream = ByteArrayOutputStream()
        var inStream: CipherInputStream? = null
        try {
            val key = "YOUR_AES_KEY_16B"
            val fis = FileInputStream(inputFile)
            val secretKey = SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES")
            val cipher = Cipher.getInstance("AES")
            cipher.init(Cipher.DECRYPT_MODE, secretKey)
            inStream = CipherInputStream(fis, cipher)
            val buf = ByteArray(1024)
            var bytesRead = inStream.read(buf)
            while (bytesRead != -1) {
                byteArrayOutputStream.write(buf, 0, bytesRead)
                bytesRead = inStream.read(buf)
            }
            byteArrayOutputStream.flush()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                inStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return byteArrayOutputStream.toByteArray()
    }

    internal fun StringToBitMap(encodedString: ByteArray?): Bitmap? {
        return try {
            if (encodedString != null) {
                BitmapFactory.decodeByteArray(
                    encodedString, 0, encodedString.size
                )
            } else {
                throw NullPointerException()
            }
        } catch (e: Exception) {
            e.message
            null
        }
    }

    fun checkAndExecuteRules(loadedForm: ZCForm) {
        val fieldRule = loadedForm.getRules()
        val fields = loadedForm.getFields()
        val buttons = loadedForm.getButtons()
        if (fieldRule != null) {
            for (i in 0 until fields.size) {
                val field = fields[i]
                val fieldsRule = field.getFieldRule()
                if (fieldsRule != null && fieldsRule.taskFields.size > 0
                    || fieldsRule != null && loadedForm.isStateLess() && fieldsRule.taskButtons.size > 0
                ) {
                    loadedForm.setRulesRunning(true)
                    field.executeFieldActions()
                }
            }
            if (loadedForm.isStateLess()) {
                for (i in 0 until buttons.size) {
                    val button = buttons[i]
                    val buttonRule = button.getButtonRule()
                    if (buttonRule != null && buttonRule.taskButtons.size > 0) {
                        loadedForm.setRulesRunning(true)
                        buttonRule.executeRulesForStatelessFormButton(loadedForm)
                    }
                }
            }
        }
    }
}
