/*
 * Formats a target as its platform name, adding the PlatformVersion description in parentheses
 * when that description is non-empty.
 */
package platform;

public abstract class PlatformTarget {

	private PlatformVersion targetPlatformVersion;
	private String platformName;

	public String getTargetName() {
		return getTargetPlatformVersion().getDescription();
	}

	public PlatformVersion getTargetPlatformVersion() {
		return targetPlatformVersion;
	}

	@Override
	public String toString() {
		String targetName = getTargetName();
		//장치, 버전 문자열을 보기 좋게 문자열로 만든다.
		boolean isExistedVersion = targetName.length() > 0;
		// Name X with description 2.1 gives "X (2.1)"; an empty description gives just X.
		return isExistedVersion ? platformName + " (" + targetName + ")"
				: platformName;
	}

}
