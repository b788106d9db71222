package com.app.adTranquilityPro.app.domain

class CantRestartAppException(paramThrowable: Throwable): Exception(paramThrowable)
