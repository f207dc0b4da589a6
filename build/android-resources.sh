#!/usr/bin/env bash
# Run by Maven in generate-sources (see pom.xml): unpacks each AAR that Maven copied into
# target/aar, puts its classes.jar on the class path (target/classes; the AARs that Robolectric
# brings go to target/test-classes), and makes R for the app and each library with Debian's aapt,
# packing the resources and assets into target/resources.ap_, which the tests read.
set -euo pipefail
cd "$(dirname "$0")/.."
framework=/usr/share/android-framework-res/framework-res.apk
gen=target/generated-sources/r
mkdir -p target/classes target/test-classes "$gen"

res_args=()
packages=()
while IFS= read -r aar; do
	rel=${aar#target/aar/}
	out=target/aar-unpacked/${rel%.aar}
	rm -rf "$out"
	mkdir -p "$out"
	unzip -q -o "$aar" -d "$out"
	case "$rel" in
		androidx/*) classes=target/test-classes ;;
		*) classes=target/classes ;;
	esac
	if [ -f "$out/classes.jar" ]; then
		# 11: the jar has no META-INF to leave out
		unzip -q -o "$out/classes.jar" -x 'META-INF/*' -d "$classes" || [ $? -eq 11 ]
	fi
	if [ "$classes" = target/classes ] && [ -d "$out/res" ]; then
		res_args+=(-S "$out/res")
		packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -n 1)")
	fi
done < <(find target/aar -name '*.aar' | sort)

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
	-M src/main/AndroidManifest.xml \
	-S src/main/res "${res_args[@]}" \
	-A src/main/assets \
	-I "$framework" \
	-J "$gen" \
	--extra-packages "$extra" \
	-F target/resources.ap_
