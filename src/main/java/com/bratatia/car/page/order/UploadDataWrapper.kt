/*
 * Bundles an order serial, certificate fields, image lists and evaluation state behind one set of
 * getters; apart from orderSn(), each getter forwards to its wrapped object on every call,
 * returning that object's current values.
 */
package com.bratatia.car.page.order

import com.bratatia.car.model.UploadCertificateModel

class UploadDataWrapper(
        private val orderSn: String,
        private val normalInfo: UploadCertificateModel,
        private val imgInfo: UploadImageManager,
        private val evaluateInfo: EvaluateCounselorManager) {
    fun orderSn() = orderSn

    fun needEvaluate() = evaluateInfo.needEvaluate()

    fun satisfied() = evaluateInfo.satisfied()

    fun aliAccount() = normalInfo.aliAccount()

    fun name() = normalInfo.name()

    fun phone() = normalInfo.phone()

    fun code() = normalInfo.code()

    fun contractImg() = imgInfo.getContractImgs()

    fun invoiceImg() = imgInfo.getInvoiceImgs()

    fun licenseImg() = imgInfo.getLicenseImgs()
}
