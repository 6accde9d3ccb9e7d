#!/usr/bin/env bash
# Android resources for a Maven build, without the Android Gradle plugin or SDK.
# Run by exec-maven-plugin in generate-sources:  android-res.sh BASEDIR TARGETDIR [EXTRA_PACKAGE...]
#  1. unpacks every AAR named in TARGETDIR/aars.txt (maven-dependency-plugin build-classpath, includeTypes=aar)
#     and puts its classes.jar and libs/*.jar into TARGETDIR/classes, where javac, kotlinc and surefire see them;
#  2. rewrites res/ syntax (the app's copy and the AARs') that only aapt2 knows into aapt v1 syntax;
#  3. runs aapt v1: R.java for the app's package and EXTRA_PACKAGEs, and the resource APK (.ap_)
#     that Robolectric loads; then an R.java for every AAR package, from its R.txt;
#  4. writes com/android/tools/test_config.properties into TARGETDIR/test-classes for Robolectric.
set -euo pipefail
basedir=$1 target=$2; shift 2
framework=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$framework" ]; then
  echo "android-res.sh: aapt or $framework missing: apt-get install -y aapt android-framework-res unzip" >&2
  exit 1
fi
manifest=$basedir/src/main/AndroidManifest.xml
app_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
aardir=$target/aar out=$target/aapt gen=$target/generated-sources/aapt classes=$target/classes
rm -rf "$aardir" "$out" "$gen"
mkdir -p "$aardir" "$out/assets" "$out/rtxt" "$gen" "$classes" "$target/test-classes/com/android/tools"

# aapt2-only syntax -> aapt v1: <id name=x/>, a format on an android: attr, forward "@id/" references
fix_res() {
  find "$1" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="android:([^"]*)"#<attr name="android:\1"#g' \
    -e 's#<attr name="android:([^"]*)" format="[^"]*"#<attr name="android:\1"#g' {} +
  find "$1" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
}
mkdir -p "$out/res" && cp -r "$basedir/src/main/res" "$out/res/app" && fix_res "$out/res/app"
res_args=(-S "$out/res/app")                # the app's res first: the first -S wins over later ones
packages=("$@") libs_done=""
[ -d "$basedir/src/main/assets" ] && cp -r "$basedir/src/main/assets/." "$out/assets/"
IFS=: read -ra aars < "$target/aars.txt" || true
for aar in "${aars[@]}"; do
  [ -n "$aar" ] || continue
  dir=$aardir/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes" -x 'META-INF/MANIFEST.MF'
  done
  [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$out/assets/"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    fix_res "$dir/res"
    res_args+=(-S "$dir/res")
    [ -f "$dir/R.txt" ] || packages+=("$pkg")          # no R.txt: a full R via --extra-packages
  fi
  [ -s "$dir/R.txt" ] && cat "$dir/R.txt" >> "$out/rtxt/$pkg"
done

extra=$(IFS=:; echo "${packages[*]}")
run_aapt() {
  aapt package -f -m --auto-add-overlay --no-crunch \
    -M "$manifest" "${res_args[@]}" -A "$out/assets" \
    -I "$framework" -J "$gen" ${extra:+--extra-packages "$extra"} \
    -F "$out/resources.ap_" --output-text-symbols "$out"
}
# A first pass tells which names res/ defines; the ids that the R$*.java files give those names
# then go into public.xml, and the second pass keeps them.
run_aapt
python3 "$basedir/build/public-ids.py" "$basedir/src/main/java" "$out/R.txt" "$out/res/app/values/public.xml"
run_aapt

# Each AAR's R class, as the Android Gradle plugin makes it: the names in the AAR's R.txt,
# with the ids that aapt gave them in the app (out/R.txt).
for rtxt in "$out"/rtxt/*; do
  [ -f "$rtxt" ] || continue
  pkg=$(basename "$rtxt")
  mkdir -p "$gen/${pkg//.//}"
  awk -v pkg="$pkg" '
    NR == FNR { v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[$2 " " $3] = v; jt[$2 " " $3] = $1; next }
    ($2 " " $3) in val && !seen[$2 " " $3]++ {
      k = $2 " " $3; body[$2] = body[$2] "    public static final " jt[k] " " $3 " = " val[k] ";\n" }
    END { printf "package %s;\n\npublic final class R {\n", pkg
          for (t in body) printf "  public static final class %s {\n%s  }\n", t, body[t]
          print "}" }' "$out/R.txt" "$rtxt" > "$gen/${pkg//.//}/R.java"
  libs_done+=":$pkg"
done

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_merged_assets=$out/assets
android_resource_apk=$out/resources.ap_
android_custom_package=$app_package
PROPS
echo "android-res.sh: ${#aars[@]} AARs; R for $app_package${extra:+:$extra}$libs_done"
