#!/bin/bash
# Does the Android plugin's part of the build for Maven: puts the AARs' classes on Maven's class
# directories, makes the resource table with Debian's aapt, the library R classes, and the
# properties file that tells Robolectric where the manifest and the table are.
# Usage: resources.sh <basedir> <build directory>
set -euo pipefail
BASE=$1
BUILD=$2
AAR_DIR=$BUILD/aar-x
GEN=$BUILD/generated-sources/r
AAPT_GEN=$BUILD/aapt-gen
rm -rf "$AAR_DIR" "$GEN" "$AAPT_GEN"
mkdir -p "$AAR_DIR" "$GEN" "$AAPT_GEN" "$BUILD/classes" "$BUILD/test-classes/com/android/tools"

# 1. Classes: main AARs into target/classes, test-only AARs into target/test-classes.
res_dirs=()
packages=()
for aar in "$BUILD"/aars/all/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$AAR_DIR/$name
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$BUILD/aars/main/$name.aar" ]; then
    out=$BUILD/classes
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_dirs+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  else
    out=$BUILD/test-classes
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -q -o "$jar" -d "$out" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA'
  done
done

# 2. AAR resources that aapt v1 can't read: <id name=".."/> items and an API 31 attribute.
grep -rl '<id name=' "$AAR_DIR"/*/res/values*/ 2>/dev/null | xargs -r sed -i 's|<id name="\([^"]*\)"\s*/>|<item name="\1" type="id"/>|g'
grep -rl 'name="android:lStar"' "$AAR_DIR"/*/res/values/ 2>/dev/null | xargs -r sed -i '/<attr name="android:lStar"\/>/d'

[ -f "$BASE/src/main/AndroidManifest.xml" ] || exit 0

# 3. The resource table, and R for the app and every library package.
target_sdk=$(sed -n 's/.*android:targetSdkVersion="\([0-9]*\)".*/\1/p' "$BASE/src/main/AndroidManifest.xml" | head -1)
IFS=:
extra="${packages[*]}"
unset IFS
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" -S "$BASE/src/main/res" "${res_dirs[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --min-sdk-version 24 --target-sdk-version "${target_sdk:-34}" \
  --extra-packages "$extra" -J "$AAPT_GEN" -F "$BUILD/resources.ap_"

# The app's R is src/main/java's R.java: the build stops where aapt gave any of its ids another value.
python3 - "$BASE/src/main/java/com/dallenix/arianmilanapp/R.java" "$AAPT_GEN/com/dallenix/arianmilanapp/R.java" <<'EOF'
import re, sys
def ids(path):
    found, cls = {}, None
    for line in open(path, encoding="utf-8"):
        m = re.search(r"class (\w+)", line)
        if m and "final class R " not in line:
            cls = m.group(1)
        m = re.search(r"int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);", line)
        if m and cls:
            found[(cls, m.group(1))] = int(m.group(2), 0)
    return found
ours, table = ids(sys.argv[1]), ids(sys.argv[2])
bad = [f"R.{c}.{n}: {v} in R.java, {table.get((c, n))} in the table" for (c, n), v in ours.items() if table.get((c, n)) != v]
if bad:
    sys.exit("R.java and the resource table disagree:\n" + "\n".join(bad))
EOF
rm -rf "$AAPT_GEN/com/dallenix/arianmilanapp"
cp -r "$AAPT_GEN"/. "$GEN"/
# ColorStateListInflaterCompat reads the attribute removed above; it gets the AppCompat one's id.
sed -i 's/\(\s*public static \(final \)\?int \)ColorStateListItem_lStar\s*=\s*\([0-9]*\);/&\n\1ColorStateListItem_android_lStar=\3;/' "$GEN/androidx/core/R.java"

cat > "$BUILD/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$BUILD/resources.ap_
android_custom_package=com.dallenix.arianmilanapp
EOF
