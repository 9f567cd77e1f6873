#!/usr/bin/env bash
# Android resources for the Maven build; maven-antrun-plugin runs it in generate-sources.
#   $1 basedir  $2 project.build.directory  $3 app package  $4 minSdk  $5 targetSdk  $6 extra first-party R packages (a:b, may be empty)
# In : target/aars.txt = the AAR files in Maven's order (dependency:build-classpath, includeTypes=aar)
# Out: target/aars/NNN-<name>/  each AAR unpacked; its classes.jar and libs/*.jar unpacked into target/classes
#      target/generated-sources/r  R.java for the app, the extra packages and every AAR with resources
#      target/resources.ap_, target/AndroidManifest.xml, target/test-classes/com/android/tools/test_config.properties
set -euo pipefail
base=$1; out=$2; pkg=$3; min_sdk=$4; target_sdk=$5; first_party=${6:-}
fw=/usr/share/android-framework-res/framework-res.apk
gen=$out/generated-sources/r
props=$out/test-classes/com/android/tools/test_config.properties
for t in aapt unzip; do command -v $t >/dev/null || { echo "$t missing: apt-get install aapt android-framework-res unzip" >&2; exit 1; }; done
[ -f "$fw" ] || { echo "$fw missing: apt-get install android-framework-res" >&2; exit 1; }

# up to date: same AAR list, no input newer than the last resources.ap_
if [ -f "$out/resources.ap_" ] && [ -f "$props" ] && [ -d "$gen" ] && cmp -s "$out/aars.txt" "$out/aars.done" \
   && [ -z "$(find "$base/src/main/AndroidManifest.xml" "$base/src/main/res" "$base/src/main/assets" "$0" -newer "$out/resources.ap_" 2>/dev/null | head -n1)" ]; then
  echo "android resources up to date"; exit 0
fi

# aapt v1 (API 29) does not take some aapt2-era input: rewrite it in the copies
fix_res() {
  # <macro> (material >= 1.7): expand every @macro/x, drop the definitions
  local macros; macros=$(grep -rh --include='*.xml' '<macro name=' "$1" || true)
  if [ -n "$macros" ]; then
    printf '%s\n' "$macros" | sed -n 's#^[[:space:]]*<macro name="\([^"]*\)">\([^<]*\)</macro>.*#\1\t\2#p' |
      while IFS=$'\t' read -r name value; do
        printf 's|@macro/%s\\([^A-Za-z0-9_]\\)|%s\\1|g\n' "$name" "$(printf '%s' "$value" | sed 's/[|&\\]/\\&/g')"
      done > "$1.macros.sed"
    grep -rl --include='*.xml' -e '@macro/' -e '<macro ' "$1" | xargs -r sed -i -f "$1.macros.sed" -f "$1.macros.sed" -e '/<macro name=/d'
  fi
  # API 31 names missing from API 29's framework-res (core >= 1.7, material >= 1.5):
  #   <attr name="android:lStar"/> in a styleable -> own attr android_lStar: same R field ColorStateListItem_android_lStar,
  #   never set, so core falls back to app:lStar; android:lStar="..." dropped; @android:color/system_* (dynamic colour) -> grey
  { grep -rl --include='*.xml' -e 'android:lStar' -e '@android:color/system_' "$1" || true; } | xargs -r sed -i -E \
    -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g' \
    -e 's#[[:space:]]android:lStar="[^"]*"##g' \
    -e 's#@android:color/system_[a-z0-9_]+#\#ff808080#g'
  # <id name=".."/>; a format on an android: attr in a styleable; a fraction in <dimen>
  find "$1" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' \
    -e 's#<dimen name="([^"]+)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
  # @id/x used before its @+id/x (aapt v1 rejects a forward reference)
  find "$1" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
}

rm -rf "$gen" "$out/aars" "$out/res-app" "$out/resources.ap_"; mkdir -p "$gen" "$out/aars" "$out/classes"
# the manifest: package and <uses-sdk> come from the pom when it lacks them (Gradle keeps them in build.gradle)
manifest=$out/AndroidManifest.xml
cp "$base/src/main/AndroidManifest.xml" "$manifest"
grep -q '[[:space:]]package="' "$manifest" || sed -i "0,/<manifest/s//<manifest package=\"$pkg\"/" "$manifest"
grep -q '<uses-sdk' "$manifest" || sed -i "0,/<application/s//<uses-sdk android:minSdkVersion=\"$min_sdk\" android:targetSdkVersion=\"$target_sdk\"\/>\n    <application/" "$manifest"
cp -r "$base/src/main/res" "$out/res-app"; fix_res "$out/res-app"
res=(-S "$out/res-app"); pkgs=()
[ -n "$first_party" ] && pkgs+=("$first_party")
n=0
while read -r aar; do
  [ -n "$aar" ] || continue
  n=$((n+1)); d=$out/aars/$(printf %03d $n)-$(basename "$aar" .aar)
  unzip -qq -o "$aar" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qq -o "$j" -d "$out/classes" -x 'META-INF/*' 2>/dev/null
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    fix_res "$d/res"
    res+=(-S "$d/res")      # Maven's order puts dependents first; the first -S wins a clash
    pkgs+=("$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  fi
done < <(tr ':' '\n' < "$out/aars.txt")
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")

aapt package -f -m --auto-add-overlay --no-version-vectors -M "$manifest" "${res[@]}" "${assets[@]}" \
  -I "$fw" -J "$gen" -F "$out/resources.ap_" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"

# Robolectric (binary resources, its default) reads this from the test class path
mkdir -p "$(dirname "$props")"
cat > "$props" <<PROPS
android_merged_manifest=$manifest
android_merged_assets=$base/src/main/assets
android_resource_apk=$out/resources.ap_
android_custom_package=$pkg
PROPS
cp "$out/aars.txt" "$out/aars.done"
echo "android resources: $n AARs, R for $pkg + ${#pkgs[@]} packages"
