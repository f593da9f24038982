/*
 * Identifies the handset family and works out key codes for the soft keys and clear key of a J2ME
 * Canvas. initialize stores detectPlatform's answer in the static platform field and then runs the
 * key probes, each of which branches on that field. detectPlatform reads the microedition.platform
 * property, then tries loading vendor-specific classes and reading vendor key names, and falls
 * back to "NA". For "NA" the left and right probes scan key codes from -125 to 125 through
 * Canvas.getKeyName; every probe turns any Throwable into a fixed default code.
 */
import javax.microedition.lcdui.Canvas;

/**
 * 平台检测器
 * 检测当前运行的手机平台，并探测软键、清除键等按键代码
 */
public final class PlatformDetector {
	/**
	 * 当前平台标识
	 * 可能的值: "SE", "NA", "LG", "samsung", "nokia", "motorola", "siemens"
	 */
	private static String platform;

	static {
		(new String[1])[0] = "SonyEricssonP1i";
	}

	/**
	 * 初始化平台检测
	 * @param canvas 游戏画布
	 */
	public static void initialize(Canvas canvas) {
		String platformName;
		if ((platformName = System.getProperty("microedition.platform")) != null
				&& platformName.toLowerCase().indexOf("sony") == -1) {
			platformName.toLowerCase().indexOf("motorola");
		}

		// platform must be set before the probes below: each one compares it, and a null would
		// send them straight to their catch defaults.
		platform = detectPlatform(canvas);
		getLeftSoftKey(canvas);
		getRightSoftKey(canvas);
		getSoftKey(canvas);
		getClearKey(canvas);
	}

	/**
	 * 获取清除键代码
	 * @param canvas 游戏画布
	 * @return 清除键代码
	 */
	private static int getClearKey(Canvas canvas) {
		// Every path, including the catch, returns -8.
		try {
			if (platform.equals("motorola")) {
				return -8;
			}

			if (platform.equals("nokia")) {
				String keyName = canvas.getKeyName(-8);

				if (keyName.toUpperCase().indexOf("CLEAR") >= 0) {
					return -8;
				}

				return -8;
			}

			if (platform.equals("samsung")) {
				String keyName = canvas.getKeyName(-8);

				if (keyName.toUpperCase().indexOf("CLEAR") >= 0) {
					return -8;
				}

				return -8;
			}

			if (platform.equals("siemens")) {
				;
			} else if (platform.equals("SE")) {
				String keyName = canvas.getKeyName(-8);

				if (keyName.toUpperCase().indexOf("CLEAR") >= 0) {
					return -8;
				}

				if (canvas.getKeyName(-8).toUpperCase().indexOf("C") >= 0) {
					return -8;
				}

				return -8;
			}

			return -8;
		} catch (final Throwable ignored) {
			return -8;
		}
	}

	/**
	 * 获取软键代码
	 * @param canvas 游戏画布
	 * @return 软键代码
	 */
	private static int getSoftKey(Canvas canvas) {
		// Motorola gets -23 and Nokia -5 only when getKeyName for that code contains SOFT in any
		// case, otherwise 8; SE always gets -5, and Samsung, Siemens, any other platform or any
		// exception give 8.
		try {
			if (platform.equals("motorola")) {
				if (canvas.getKeyName(-23).toUpperCase().indexOf("SOFT") >= 0) {
					return -23;
				}

				return 8;
			}

			if (platform.equals("nokia")) {
				if (canvas.getKeyName(-5).toUpperCase().indexOf("SOFT") >= 0) {
					return -5;
				}

				return 8;
			}

			if (platform.equals("samsung")) {
				;
			} else if (platform.equals("siemens")) {
				;
			} else if (platform.equals("SE")) {
				return -5;
			}

			return 8;
		} catch (final Throwable ignored) {
			return 8;
		}
	}

	/**
	 * 获取右软键代码
	 * @param canvas 游戏画布
	 * @return 右软键代码
	 */
	protected static int getRightSoftKey(Canvas canvas) {
		// -7 stays the result for Nokia, Samsung, SE, LG and whenever no probe below matches; the
		// outer catch also returns it.
		int rightSoftKey = -7;
		String keyName = "";

		try {
			if (platform.equals("motorola")) {
				keyName = "";

				// Each getKeyName call has its own handler, so a code the device rejects with
				// IllegalArgumentException leaves that name empty and the other two codes are
				// still read.
				try {
					keyName = canvas.getKeyName(21);
					keyName = keyName.toUpperCase();
				} catch (final IllegalArgumentException ignored) {
				}

				String keyNameNeg22 = "";

				try {
					keyNameNeg22 = canvas.getKeyName(-22);
					keyNameNeg22 = keyNameNeg22.toUpperCase();
				} catch (final IllegalArgumentException ignored) {
				}

				String keyName22 = "";

				try {
					keyName22 = canvas.getKeyName(22);
					keyName22 = keyName22.toUpperCase();
				} catch (final IllegalArgumentException ignored) {
				}

				// A name with both SOFT and 2 beats one with SOFT and RIGHT, and within each rule
				// the codes are tried in the order -22, 21, 22.
				if (keyNameNeg22.indexOf("SOFT") >= 0 && keyNameNeg22.indexOf("2") >= 0) {
					rightSoftKey = -22;
				} else if (keyName.indexOf("SOFT") >= 0 && keyName.indexOf("2") >= 0) {
					rightSoftKey = 21;
				} else if (keyName22.indexOf("SOFT") >= 0 && keyName22.indexOf("2") >= 0) {
					rightSoftKey = 22;
				} else if (keyNameNeg22.indexOf("SOFT") >= 0 && keyNameNeg22.indexOf("RIGHT") >= 0) {
					rightSoftKey = -22;
				} else if (keyName.indexOf("SOFT") >= 0 && keyName.indexOf("RIGHT") >= 0) {
					rightSoftKey = 21;
				} else if (keyName22.indexOf("SOFT") >= 0 && keyName22.indexOf("RIGHT") >= 0) {
					rightSoftKey = 22;
				}
			} else if (platform.equals("nokia")) {
				rightSoftKey = -7;
			} else if (platform.equals("samsung")) {
				rightSoftKey = -7;
			} else if (platform.equals("siemens")) {
				// A name for -4 containing SOFT plus either 4 or RIGHT selects -4; unlike the
				// Motorola reads, an exception here is caught only by the outer handler, which
				// returns -7.
				keyName = canvas.getKeyName(-4);

				if ((keyName = keyName.toUpperCase()).indexOf("SOFT") >= 0) {
					if (keyName.indexOf("4") >= 0) {
						rightSoftKey = -4;
					} else if (keyName.indexOf("RIGHT") >= 0) {
						rightSoftKey = -4;
					}
				}
			} else if (platform.equals("SE")) {
				rightSoftKey = -7;
			} else if (platform.equals("NA")) {
				// 逐个扫描键码，寻找名称中含有 SOFT 的右软键
				for (int i = -125; i <= 125; ++i) {
					// Zero is skipped by an extra increment in the body; the loop update then adds
					// one more, so after -1 the next code tried is 1.
					if (i == 0) {
						++i;
					}

					try {
						keyName = canvas.getKeyName(i);
					} catch (final IllegalArgumentException ignored) {
						// Rejected codes are skipped, and the first name containing SOFT with 2, 4
						// or RIGHT ends the scan, so the lowest matching code from -125 upward
						// wins.
						continue;
					}

					keyName = keyName.toUpperCase();
					if (keyName.indexOf("SOFT") >= 0) {
						if (keyName.indexOf("2") >= 0) {
							rightSoftKey = i;
							break;
						}

						if (keyName.indexOf("4") >= 0) {
							rightSoftKey = i;
							break;
						}

						if (keyName.indexOf("RIGHT") >= 0) {
							rightSoftKey = i;
							break;
						}
					}
				}
			}

			return rightSoftKey;
		} catch (final Throwable ignored) {
			return -7;
		}
	}

	/**
	 * 获取左软键代码
	 * @param canvas 游戏画布
	 * @return 左软键代码
	 */
	protected static int getLeftSoftKey(Canvas canvas) {
		int leftSoftKey = -6;

		try {
			String keyName = "";

			if (platform.equals("motorola")) {
				try {
					keyName = canvas.getKeyName(-21);
					keyName = keyName.toUpperCase();
				} catch (final IllegalArgumentException ignored) {
				}

				String keyName21 = "";

				try {
					keyName21 = canvas.getKeyName(21);
					keyName21 = keyName21.toUpperCase();
				} catch (final IllegalArgumentException ignored) {
				}

				String keyNameNeg20 = "";

				try {
					keyNameNeg20 = canvas.getKeyName(-20);
					keyNameNeg20 = keyNameNeg20.toUpperCase();
				} catch (final IllegalArgumentException ignored) {
				}

				// Same ranking as the right-key probe: SOFT with 1 beats SOFT with LEFT, and codes
				// are tried as -21, 21, -20.
				if (keyName.indexOf("SOFT") >= 0 && keyName.indexOf("1") >= 0) {
					leftSoftKey = -21;
				} else if (keyName21.indexOf("SOFT") >= 0 && keyName21.indexOf("1") >= 0) {
					leftSoftKey = 21;
				} else if (keyNameNeg20.indexOf("SOFT") >= 0 && keyNameNeg20.indexOf("1") >= 0) {
					leftSoftKey = -20;
				} else if (keyName.indexOf("SOFT") >= 0 && keyName.indexOf("LEFT") >= 0) {
					leftSoftKey = -21;
				} else if (keyName21.indexOf("SOFT") >= 0 && keyName21.indexOf("LEFT") >= 0) {
					leftSoftKey = 21;
				} else if (keyNameNeg20.indexOf("SOFT") >= 0 && keyNameNeg20.indexOf("LEFT") >= 0) {
					leftSoftKey = -20;
				}
			} else if (platform.equals("nokia")) {
				leftSoftKey = -6;
			} else if (platform.equals("samsung")) {
				leftSoftKey = -6;
			} else if (platform.equals("siemens")) {
				// On Siemens a name for -1 containing SOFT plus 1 or LEFT selects -1; otherwise -6
				// stays.
				keyName = canvas.getKeyName(-1);

				if ((keyName = keyName.toUpperCase()).indexOf("SOFT") >= 0) {
					if (keyName.indexOf("1") >= 0) {
						leftSoftKey = -1;
					} else if (keyName.indexOf("LEFT") >= 0) {
						leftSoftKey = -1;
					}
				}
			} else if (platform.equals("SE")) {
				leftSoftKey = -6;
			} else if (platform.equals("NA")) {
				// 逐个扫描键码，寻找名称中含有 SOFT 的左软键
				for (int i = -125; i <= 125; ++i) {
					if (i == 0) {
						++i;
					}

					try {
						keyName = canvas.getKeyName(i);
					} catch (final IllegalArgumentException ignored) {
						continue;
					}

					keyName = keyName.toUpperCase();
					// Only 1 or LEFT qualify here, and the first match from -125 upward wins.
					if (keyName.indexOf("SOFT") >= 0) {
						if (keyName.indexOf("1") >= 0) {
							leftSoftKey = i;
							break;
						}

						if (keyName.indexOf("LEFT") >= 0) {
							leftSoftKey = i;
							break;
						}
					}
				}
			}

			// A zero code is replaced by the -6 default.
			return leftSoftKey == 0 ? -6 : leftSoftKey;
		} catch (final Throwable ignored) {
			return -6;
		}
	}

	/**
	 * 检测当前平台
	 * @param canvas 游戏画布
	 * @return 平台标识字符串
	 */
	public static String detectPlatform(Canvas canvas) {
		try {
			// A null property makes indexOf throw, and the catch moves on to the class probes;
			// Nokia is checked before SonyEricsson.
			String platformName = System.getProperty("microedition.platform");

			if (platformName.indexOf("Nokia") != -1) {
				return "nokia";
			}

			if (platformName.indexOf("SonyEricsson") != -1) {
				return "SE";
			}
		} catch (final Throwable ignored) {
		}

		// 依次探测各厂商特有的类，类存在即判定为对应平台
		try {
			// A successful Class.forName means the vendor class exists; each failure falls through
			// to the next probe: Samsung, four Motorola classes, Motorola key names, Siemens, four
			// LG classes, then "NA".
			Class.forName("com.samsung.util.Vibration");
			return "samsung";
		} catch (final Throwable ignored1) {
			try {
				Class.forName("com.motorola.multimedia.Vibrator");
				return "motorola";
			} catch (final Throwable ignored2) {
				try {
					Class.forName("com.motorola.graphics.j3d.Effect3D");
					return "motorola";
				} catch (final Throwable ignored3) {
					try {
						Class.forName("com.motorola.multimedia.Lighting");
						return "motorola";
					} catch (final Throwable ignored4) {
						try {
							Class.forName("com.motorola.multimedia.FunLight");
							return "motorola";
						} catch (final Throwable ignored5) {
							try {
								// The 21 and -20 name checks run only if reading -21 throws; a -21
								// name without SOFT goes straight to the Siemens probe.
								if (canvas.getKeyName(-21).toUpperCase().indexOf("SOFT") >= 0) {
									return "motorola";
								}
							} catch (final Throwable ignored6) {
								try {
									if (canvas.getKeyName(21).toUpperCase().indexOf("SOFT") >= 0) {
										return "motorola";
									}
								} catch (final Throwable ignored7) {
									try {
										if (canvas.getKeyName(-20).toUpperCase().indexOf("SOFT") >= 0) {
											return "motorola";
										}
									} catch (final Throwable ignored8) {
									}
								}
							}

							try {
								Class.forName("com.siemens.mp.io.File");
								return "siemens";
							} catch (final Throwable ignored9) {
								try {
									Class.forName("mmpp.media.MediaPlayer");
									return "LG";
								} catch (final Throwable ignored10) {
									try {
										Class.forName("mmpp.phone.Phone");
										return "LG";
									} catch (final Throwable ignored11) {
										try {
											Class.forName("mmpp.lang.MathFP");
											return "LG";
										} catch (final Throwable ignored12) {
											try {
												Class.forName("mmpp.media.BackLight");
												return "LG";
											} catch (final Throwable ignored13) {
												// "NA" makes the left and right soft-key probes scan
												// the key range instead of using fixed codes.
												return "NA";
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
}
