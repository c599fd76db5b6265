package com.fentatix.pune;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import stubs.StandIns;

/** Tests of jobs that talk to the office's servers: the stand-ins run around each test class. */
public abstract class WithStandIns {

	@BeforeClass
	public static void startStandIns() throws Exception {
		StandIns.start();
	}

	@AfterClass
	public static void stopStandIns() {
		StandIns.stop();
	}
}
