#!/usr/bin/env bash
# Android build steps Maven has no plugin for: unpack the AARs, make R and the resource
# package with Debian's aapt, write BuildConfig and Robolectric's test config, patch the
# kotlin-android-extensions compiler plugin, and gather the Kotlin sources that compile.
set -euo pipefail
: "${BASEDIR:?}" "${TARGET:?}" "${FRAMEWORK:?}" "${VERSION_CODE:?}" "${VERSION_NAME:?}"
PKG=com.cyvoza.app
cd "$BASEDIR"

# 1. AARs: every AAR unpacked; classes of the main ones go to the classes folder, test-only
#    ones (androidx.test for Robolectric) to test-aar-classes.
mkdir -p "$TARGET/aar" "$TARGET/classes" "$TARGET/test-aar-classes"
for aar in "$TARGET"/aars/all/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$TARGET/aar/$name"
  [ -f "$dir/.done" ] && continue
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$TARGET/aars/main/$name.aar" ]; then out="$TARGET/classes"; else out="$TARGET/test-aar-classes"; fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && { unzip -q -o "$jar" -d "$out" -x 'META-INF/*' || [ $? -eq 11 ]; }
  done
  touch "$dir/.done"
done

# 2. R for the app and each library that has resources, and the resource package.
gen="$TARGET/generated-sources/aapt"
rm -rf "$gen"; mkdir -p "$gen"
args=(-S "${RES_DIR:-src/main/res}")
packages=()
for aar in "$TARGET"/aars/main/*.aar; do
  dir="$TARGET/aar/$(basename "$aar" .aar)"
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
[ -d src/main/assets ] && args+=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  "${args[@]}" -J "$gen" --extra-packages "$extra" -F "$TARGET/resources.ap_"

# 3. BuildConfig.
mkdir -p "$gen/com/cyvoza/app"
cat > "$gen/com/cyvoza/app/BuildConfig.java" <<JAVA
package $PKG;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "$PKG";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = $VERSION_CODE;
  public static final String VERSION_NAME = "$VERSION_NAME";
}
JAVA

# 4. Robolectric reads the manifest and the resource package from this file.
conf="$TARGET/generated-test-resources/com/android/tools"
mkdir -p "$conf"
cat > "$conf/test_config.properties" <<PROPS
android_merged_manifest=$BASEDIR/src/main/AndroidManifest.xml
android_resource_apk=$TARGET/resources.ap_
android_custom_package=$PKG
PROPS

# 5. kotlin-android-extensions 1.9 refuses to run: its registrar first calls
#    reportRemovedError. Replace that call (getstatic Companion; aload_2; invokevirtual) by nops.
plugin="$TARGET/tools/kotlin-android-extensions-patched.jar"
if [ ! -f "$plugin" ]; then
  work="$TARGET/tools/patch"; rm -rf "$work"; mkdir -p "$work"
  cp "$TARGET/tools/kotlin-android-extensions-$(ls "$TARGET/tools" | sed -n 's/^kotlin-android-extensions-\([0-9.]*\)\.jar$/\1/p' | head -1).jar" "$plugin.tmp"
  class=org/jetbrains/kotlin/android/synthetic/AndroidComponentRegistrar.class
  (cd "$work" && unzip -q "$plugin.tmp" "$class" \
    && perl -0777 -pi -e 's/\xB2\x00\x30\x2C\xB6\x00\x34/\x00\x00\x00\x00\x00\x00\x00/ or die "pattern not found\n"' "$class" \
    && jar uf "$plugin.tmp" "$class")
  mv "$plugin.tmp" "$plugin"
fi

# 6. The sources that compile: src/main/java and stubs/ (but the shop-server stand-in, which
#    the tests compile) in one tree, less the paths named in
#    the excluded list; with SOURCES_ONLY (paths in that tree), just those paths.
src="$TARGET/kotlin-sources"
rm -rf "$src" "$src.all"; mkdir -p "$src.all"
cp -r src/main/java/. "$src.all"; [ -d stubs ] && cp -r stubs/. "$src.all" && rm -rf "$src.all/shopserver"
while read -r line; do
  line="${line%%#*}"; line="${line//[[:space:]]/}"
  [ -n "$line" ] && rm -rf "$src.all/$line"
done < "${SOURCES_EXCLUDED:-build-tools/excluded-sources.txt}"
if [ -n "${SOURCES_ONLY:-}" ]; then
  mkdir -p "$src"
  for path in ${SOURCES_ONLY//:/ }; do
    [ -e "$src.all/$path" ] || continue
    mkdir -p "$src/$(dirname "$path")"; cp -r "$src.all/$path" "$src/$(dirname "$path")/"
  done
  rm -rf "$src.all"
else
  mv "$src.all" "$src"
fi
exit 0
