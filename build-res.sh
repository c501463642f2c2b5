#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin:build-classpath wrote
# target/aar-main.txt (compile+runtime AARs) and target/aar-all.txt (all AARs, incl. test scope).
#  1. unzip every AAR; classes.jar (+ libs/*.jar) -> target/classes (main) or target/test-classes (test-only AARs)
#  2. patch AAR res/ for aapt v1, then aapt merges app res + AAR res -> target/resources.ap_ + app R.java
#  3. library R classes (androidx.appcompat.R, ...) as tiny subclasses of the app's R inner classes
#  4. com/android/tools/test_config.properties for Robolectric (binary resources)
set -euo pipefail
cd "$(dirname "$0")"
APP_PKG=com.app.any.vpn
FW=/usr/share/android-framework-res/framework-res.apk
T=target
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "need aapt + $FW: run .ci/run" >&2; exit 1; }

rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"

aars() { tr ':' '\n' < "$1" | sed '/^$/d'; }
MAIN=$(aars "$T/aar-main.txt")

res=(-S src/main/res)   # first -S wins on duplicates: app, then AARs in Maven resolution order
pkgs=()
while read -r aar; do
  dir="$T/aar/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$dir"
  if grep -qxF "$aar" <<<"$MAIN"; then out="$T/classes"; else out="$T/test-classes"; fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
  done
  if [ "$out" = "$T/classes" ]; then
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done < <(aars "$T/aar-all.txt")

# aapt v1 compatibility fixes (only the unpacked copies under target/aar are touched):
#  - <id name="x"/> (lifecycle 2.3+, savedstate 1.1+)             -> <item type="id" name="x"/>
#  - <attr format=".." name="android:x"/> (constraintlayout 2.x)   -> drop the format
#  - <attr name="android:lStar"/> (core 1.7+, API 31 attr)          -> local attr 'android_lStar' (keeps the
#    R.styleable.ColorStateListItem_android_lStar field; android:lStar in XML is then ignored). No-op for core 1.6.0.
find "$T/aar" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
  -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g' {} +
#  - forward '@id/x' references in layouts etc. (material)         -> '@+id/x'
find "$T/aar" -path '*/res/*' ! -path '*/res/values*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +

ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
set -x
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I "$FW" \
  "${res[@]}" "${ASSETS[@]}" \
  -J "$T/generated-sources/r" \
  -F "$T/resources.ap_"
set +x

# Library R classes. (aapt --extra-packages a:b:c also works but writes a full 2.3 MB R.java per package:
# ~45 copies = 102 MB; measured +7 s aapt, +27 s javac here.) Make the app's R inner classes non-final and let each library
# package's R.<type> extend them: getstatic androidx/appcompat/R$attr.foo resolves the inherited field.
APP_R="$T/generated-sources/r/${APP_PKG//.//}/R.java"
sed -i 's/public static final class /public static class /' "$APP_R"
INNER=$(sed -n 's/^ *public static class \([a-z_]*\) {.*/\1/p' "$APP_R")
for pkg in $(printf '%s\n' "${pkgs[@]}" | sed '/^$/d' | grep -vxF "$APP_PKG" | sort -u); do
  d="$T/generated-sources/r/${pkg//.//}"; mkdir -p "$d"
  { echo "package $pkg;"; echo "public final class R {"
    for c in $INNER; do echo "  public static final class $c extends $APP_PKG.R.$c {}"; done
    echo "}"; } > "$d/R.java"
done

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
