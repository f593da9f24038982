final class NullMarker {
	/**
	 * 私有构造函数
	 */
	private NullMarker(byte initFlag) {
		// 初始化标志字节（实际未使用）
	}

	/**
	 * 判断是否等于null或NullMarker
	 * 
	 * @param obj 待比较的对象
	 * @return true表示obj为null或NullMarker，false表示不是
	 */
	public final boolean equals(Object obj) {
		// An instance equals null and itself only, not another NullMarker instance.
		return obj == null || obj == this;
	}

	public final String toString() {
		return "null";
	}

	NullMarker() {
		this(((byte) 0));
	}
}
