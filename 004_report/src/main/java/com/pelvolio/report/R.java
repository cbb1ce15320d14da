package com.pelvolio.report;

public final class R {
}
